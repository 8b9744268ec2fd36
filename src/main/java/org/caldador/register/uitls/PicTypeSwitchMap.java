/*
 * Builds four int tables, indexed by PicType ordinal, that turn a picture type into a case number
 * from 1 to 9 for use in switch statements. All four are filled once in the static initializer
 * when the class loads.
 */
package org.caldador.register.uitls;

import org.caldador.register.ui.fragment.idauth.PicType;

/**
 * Lookup tables mapping each PicType ordinal to a switch case index.
 */
public final class PicTypeSwitchMap {
    /**
     * Each array has one slot per PicType constant, so indexing by ordinal() stays in range; any
     * constant not assigned below keeps Java's default 0.
     */
    public static final int[] ordinalMap = new int[PicType.values().length];
    public static final int[] ordinalMap2 = new int[PicType.values().length];
    public static final int[] ordinalMap3 = new int[PicType.values().length];
    public static final int[] ordinalMap4 = new int[PicType.values().length];
    static {
        // ordinalMap numbers hand as 1 and sin as 2, then face through page as 3 to 9.
        ordinalMap[PicType.hand.ordinal()] = 1;
        ordinalMap[PicType.sin.ordinal()] = 2;
        ordinalMap[PicType.face.ordinal()] = 3;
        ordinalMap[PicType.back.ordinal()] = 4;
        ordinalMap[PicType.cert551.ordinal()] = 5;
        ordinalMap[PicType.cert552.ordinal()] = 6;
        ordinalMap[PicType.cert62.ordinal()] = 7;
        ordinalMap[PicType.company.ordinal()] = 8;
        ordinalMap[PicType.page.ordinal()] = 9;

        // ordinalMap2 swaps the first two cases, so sin is 1 and hand is 2; a switch written
        // against one table must read numbers from that same table.
        ordinalMap2[PicType.sin.ordinal()] = 1;
        ordinalMap2[PicType.hand.ordinal()] = 2;
        ordinalMap2[PicType.face.ordinal()] = 3;
        ordinalMap2[PicType.back.ordinal()] = 4;
        ordinalMap2[PicType.cert551.ordinal()] = 5;
        ordinalMap2[PicType.cert552.ordinal()] = 6;
        ordinalMap2[PicType.cert62.ordinal()] = 7;
        ordinalMap2[PicType.company.ordinal()] = 8;
        ordinalMap2[PicType.page.ordinal()] = 9;

        // ordinalMap3 repeats ordinalMap's numbering exactly.
        ordinalMap3[PicType.hand.ordinal()] = 1;
        ordinalMap3[PicType.sin.ordinal()] = 2;
        ordinalMap3[PicType.face.ordinal()] = 3;
        ordinalMap3[PicType.back.ordinal()] = 4;
        ordinalMap3[PicType.cert551.ordinal()] = 5;
        ordinalMap3[PicType.cert552.ordinal()] = 6;
        ordinalMap3[PicType.cert62.ordinal()] = 7;
        ordinalMap3[PicType.company.ordinal()] = 8;
        ordinalMap3[PicType.page.ordinal()] = 9;

        // ordinalMap4 repeats ordinalMap2's numbering exactly.
        ordinalMap4[PicType.sin.ordinal()] = 1;
        ordinalMap4[PicType.hand.ordinal()] = 2;
        ordinalMap4[PicType.face.ordinal()] = 3;
        ordinalMap4[PicType.back.ordinal()] = 4;
        ordinalMap4[PicType.cert551.ordinal()] = 5;
        ordinalMap4[PicType.cert552.ordinal()] = 6;
        ordinalMap4[PicType.cert62.ordinal()] = 7;
        ordinalMap4[PicType.company.ordinal()] = 8;
        ordinalMap4[PicType.page.ordinal()] = 9;
    }
}
