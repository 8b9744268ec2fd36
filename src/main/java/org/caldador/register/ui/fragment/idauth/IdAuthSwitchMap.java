/*
 * Gives each listed PicType and CardImgaeFragment.State constant a fixed case number from 1
 * upward, indexed by its ordinal, so a switch can branch on a plain int; any constant not assigned
 * here reads as 0, the int array default.
 */
package org.caldador.register.ui.fragment.idauth;

// Ordinal lookup tables for switches over PicType and CardImgaeFragment.State.
public final class IdAuthSwitchMap {
    public static final int[] picTypeCases = new int[PicType.values().length];
    public static final int[] cardImageStateCases;

    static {
        picTypeCases[PicType.company.ordinal()] = 1;
        picTypeCases[PicType.face.ordinal()] = 2;
        picTypeCases[PicType.back.ordinal()] = 3;
        picTypeCases[PicType.hand.ordinal()] = 4;
        // Sized from values() so every ordinal is a valid index; for example, useNet maps to 2 and
        // needChange maps to 5.
        cardImageStateCases = new int[CardImgaeFragment.State.values().length];
        cardImageStateCases[CardImgaeFragment.State.useSample.ordinal()] = 1;
        cardImageStateCases[CardImgaeFragment.State.useNet.ordinal()] = 2;
        cardImageStateCases[CardImgaeFragment.State.useSelf.ordinal()] = 3;
        cardImageStateCases[CardImgaeFragment.State.needGoNext.ordinal()] = 4;
        cardImageStateCases[CardImgaeFragment.State.needChange.ordinal()] = 5;
    }
}
