package org.caldador.register.ui.fragment.idauth;

// Ordinal lookup tables for switches over PicType and CardImgaeFragment.State.
public final class IdAuthSwitchMap {
    /**
     * Index is a PicType ordinal and the value is a case label. Any constant not set below stays 0
     * and falls to the switch default.
     */
    public static final int[] $SwitchMap$org$baic$register$ui$fragment$idauth$PicType = new int[PicType.values().length];
    public static final int[] $SwitchMap$org$baic$register$ui$fragment$idauth$CardImgaeFragment$State;

    static {
        $SwitchMap$org$baic$register$ui$fragment$idauth$PicType[PicType.company.ordinal()] = 1;
        $SwitchMap$org$baic$register$ui$fragment$idauth$PicType[PicType.face.ordinal()] = 2;
        $SwitchMap$org$baic$register$ui$fragment$idauth$PicType[PicType.back.ordinal()] = 3;
        $SwitchMap$org$baic$register$ui$fragment$idauth$PicType[PicType.hand.ordinal()] = 4;
        // Sized from values() at class load, so every State constant has a slot and each ordinal
        // index stays within bounds.
        $SwitchMap$org$baic$register$ui$fragment$idauth$CardImgaeFragment$State = new int[CardImgaeFragment.State.values().length];
        $SwitchMap$org$baic$register$ui$fragment$idauth$CardImgaeFragment$State[CardImgaeFragment.State.useSample.ordinal()] = 1;
        $SwitchMap$org$baic$register$ui$fragment$idauth$CardImgaeFragment$State[CardImgaeFragment.State.useNet.ordinal()] = 2;
        $SwitchMap$org$baic$register$ui$fragment$idauth$CardImgaeFragment$State[CardImgaeFragment.State.useSelf.ordinal()] = 3;
        $SwitchMap$org$baic$register$ui$fragment$idauth$CardImgaeFragment$State[CardImgaeFragment.State.needGoNext.ordinal()] = 4;
        $SwitchMap$org$baic$register$ui$fragment$idauth$CardImgaeFragment$State[CardImgaeFragment.State.needChange.ordinal()] = 5;
    }
}
