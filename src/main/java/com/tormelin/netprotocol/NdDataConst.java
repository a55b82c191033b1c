/*
 * Turns integer codes, arriving as strings or ints, into enum constants and int bit flags for the
 * protocol data layer. Each nested enum holds its code in a public final value field, and a static
 * converter passes the input to BaseNdData.parseInt and then switches on the result. Every
 * converter starts from a fixed constant and only ever assigns constants, so it never returns
 * null. Many string converters just call an int overload, so both entry points share one table.
 * ShowRightLabel and ShowFormName hold int bit masks instead, tested with is and, for
 * ShowFormName, built from a comma-separated list.
 */
package com.tormelin.netprotocol;

import android.text.TextUtils;

public class NdDataConst {
    public NdDataConst() {
    }

    /**
     * Interface categories with codes 1 to 7; NONE carries -1 and is the result for any code the
     * converter has no case for.
     */
    public static enum ByteInterfaceType {
        NONE(-1),
        HOME(1),
        NOVEL(2),
        EBOOK(3),
        EZINE(4),
        CARTOON(5),
        DETAIL(6),
        SEARCH(7);

        /**
         * The code of each constant; the converter below matches on the same literal numbers, so a
         * changed or added code must be changed in both places.
         */
        public final int value;

        private ByteInterfaceType(int value) {
            this.value = value;
        }

        /**
         * Parses val, passing -1 as parseInt's second argument, and switches on the int it
         * returns. For example "3" gives EBOOK, while 9, -1 or any other number without a case
         * leaves the NONE default.
         */
        public static NdDataConst.ByteInterfaceType toByteInterfaceType(String val) {
            NdDataConst.ByteInterfaceType type = NONE;
            switch(BaseNdData.parseInt(val, -1)) {
                case 1:
                    type = HOME;
                    break;
                case 2:
                    type = NOVEL;
                    break;
                case 3:
                    type = EBOOK;
                    break;
                case 4:
                    type = EZINE;
                    break;
                case 5:
                    type = CARTOON;
                    break;
                case 6:
                    type = DETAIL;
                    break;
                case 7:
                    // As the last case, it needs no break; control leaves the switch straight
                    // after the assignment.
                    type = SEARCH;
            }

            return type;
        }
    }

    /**
     * Holds a single real code, 1 for CLIENT, beside the NONE code -1.
     */
    public static enum FrameNameType {
        NONE(-1),
        CLIENT(1);

        public final int value;

        private FrameNameType(int value) {
            this.value = value;
        }

        /**
         * A one-case switch: a parsed 1 yields CLIENT, and every other int, including the -1
         * passed as parseInt's second argument, keeps NONE.
         */
        public static NdDataConst.FrameNameType toClientFrameNameType(String val) {
            NdDataConst.FrameNameType type = NONE;
            switch(BaseNdData.parseInt(val, -1)) {
                case 1:
                    type = CLIENT;
            }

            return type;
        }
    }

    /**
     * Comment kinds with codes 1 to 5; unknown codes map to NONE.
     */
    public static enum FrameCommentType {
        NONE(-1),
        COMMON_COMMENT(1),
        REWARD_COMMENT(2),
        NOTE_COMMENT(3),
        TICKET_COMMENT(4),
        HASTEN_COMMENT(5);

        public final int value;

        private FrameCommentType(int value) {
            this.value = value;
        }

        /**
         * Switches on the parsed code: "2" gives REWARD_COMMENT and "5" gives HASTEN_COMMENT,
         * while 0, 6 or -1 leave NONE.
         */
        public static NdDataConst.FrameCommentType toFrameCommentType(String val) {
            NdDataConst.FrameCommentType type = NONE;
            switch(BaseNdData.parseInt(val, -1)) {
                case 1:
                    type = COMMON_COMMENT;
                    break;
                case 2:
                    type = REWARD_COMMENT;
                    break;
                case 3:
                    type = NOTE_COMMENT;
                    break;
                case 4:
                    type = TICKET_COMMENT;
                    break;
                case 5:
                    type = HASTEN_COMMENT;
            }

            return type;
        }
    }

    /**
     * Codes are not contiguous: 1 to 5 and then 11 to 13, so a code from 6 to 10 has no constant.
     */
    public static enum FrameNDAction {
        NONE(-1),
        READ_BYTE(1),
        READ_AJAX(2),
        READ_USERDO(3),
        READ_COMMENT(4),
        READ_USER_MESSAGE(5),
        LISTEN_ONLINE(11),
        READ_ONLINE(12),
        PAY_PANDA_COIN(13);

        public final int value;

        private FrameNDAction(int value) {
            this.value = value;
        }

        /**
         * Matches the parsed code against the two runs of cases; for example "12" gives
         * READ_ONLINE, while "7" falls between the runs and stays NONE.
         */
        public static NdDataConst.FrameNDAction toFrameNDAction(String val) {
            NdDataConst.FrameNDAction type = NONE;
            switch(BaseNdData.parseInt(val, -1)) {
                case 1:
                    type = READ_BYTE;
                    break;
                case 2:
                    type = READ_AJAX;
                    break;
                case 3:
                    type = READ_USERDO;
                    break;
                case 4:
                    type = READ_COMMENT;
                    break;
                case 5:
                    type = READ_USER_MESSAGE;
                    break;
                case 11:
                    type = LISTEN_ONLINE;
                    break;
                case 12:
                    type = READ_ONLINE;
                    break;
                case 13:
                    type = PAY_PANDA_COIN;
            }

            return type;
        }
    }

    /**
     * Has no NONE constant, so the converter's default is BOOK_COVER and any unknown code is read
     * as a book cover.
     */
    public static enum ImgType {
        BOOK_COVER(0),
        APP_LOGO(1),
        NEWS_COVER(2);

        public final int value;

        private ImgType(int value) {
            this.value = value;
        }

        /**
         * Passes -1 as parseInt's second argument; an int of -1 has no case in the int overload
         * and so yields BOOK_COVER.
         */
        public static NdDataConst.ImgType toImgType(String val) {
            return toImgType(BaseNdData.parseInt(val, -1));
        }

        /**
         * Case 0 assigns the same constant as the default, so only 1 and 2 change the result; for
         * example 7 gives BOOK_COVER.
         */
        public static NdDataConst.ImgType toImgType(int val) {
            NdDataConst.ImgType type = BOOK_COVER;
            switch(val) {
                case 0:
                    type = BOOK_COVER;
                    break;
                case 1:
                    type = APP_LOGO;
                    break;
                case 2:
                    type = NEWS_COVER;
            }

            return type;
        }
    }

    /**
     * Has exactly one constant, so every conversion ends in COMPATIBLE.
     */
    public static enum RightModel {
        COMPATIBLE(0);

        public final int value;

        private RightModel(int value) {
            this.value = value;
        }

        public static NdDataConst.RightModel toRightModel(String val) {
            return toRightModel(BaseNdData.parseInt(val, -1));
        }

        /**
         * Case 0 falls through into default, and both paths return the COMPATIBLE value set above;
         * 0, 5 and -1 all give COMPATIBLE.
         */
        public static NdDataConst.RightModel toRightModel(int val) {
            NdDataConst.RightModel type = COMPATIBLE;
            switch(val) {
                case 0:
                    type = COMPATIBLE;
                default:
                    return type;
            }
        }
    }

    /**
     * Codes run from 1 to 20, but 17 has no constant, so a 17 from the data converts to NONE.
     */
    public static enum FormStyle {
        NONE(-1),
        WIN_AD(1),
        TOP_IMG(2),
        TOP_TXT(3),
        WIN_MIX(4),
        WIN_MESSAGE(5),
        WIDGET_PAGE(6),
        OPT_WIDGET_BUTTON(7),
        DETAIL_WEB(8),
        COMMENT(9),
        DETAIL_HERO(10),
        DETAIL_HASTEN(11),
        SIGN_IN(12),
        LINEAR_SCROLLING(13),
        WIN_EDIT(14),
        INIT_PUSH(15),
        COMMENT_APPROVE(16),
        HEAD_AD(18),
        DETAIL_BOTTOM_ACTIONS(19),
        LINEAR_GIFT_SCROLLING(20);

        public final int value;

        private FormStyle(int value) {
            this.value = value;
        }

        /**
         * Passes -1 as parseInt's second argument; -1 has no case in the int overload and yields
         * NONE.
         */
        public static NdDataConst.FormStyle toFormStyle(String val) {
            return toFormStyle(BaseNdData.parseInt(val, -1));
        }

        /**
         * Matches each code with its own case; for example 18 gives HEAD_AD, while 17, 0 or 21
         * leave NONE.
         */
        public static NdDataConst.FormStyle toFormStyle(int val) {
            NdDataConst.FormStyle type = NONE;
            switch(val) {
                case 1:
                    type = WIN_AD;
                    break;
                case 2:
                    type = TOP_IMG;
                    break;
                case 3:
                    type = TOP_TXT;
                    break;
                case 4:
                    type = WIN_MIX;
                    break;
                case 5:
                    type = WIN_MESSAGE;
                    break;
                case 6:
                    type = WIDGET_PAGE;
                    break;
                case 7:
                    type = OPT_WIDGET_BUTTON;
                    break;
                case 8:
                    type = DETAIL_WEB;
                    break;
                case 9:
                    type = COMMENT;
                    break;
                case 10:
                    type = DETAIL_HERO;
                    break;
                case 11:
                    type = DETAIL_HASTEN;
                    break;
                case 12:
                    type = SIGN_IN;
                    break;
                case 13:
                    type = LINEAR_SCROLLING;
                    break;
                case 14:
                    type = WIN_EDIT;
                    break;
                case 15:
                    type = INIT_PUSH;
                    break;
                case 16:
                    type = COMMENT_APPROVE;
                    break;
                case 18:
                    type = HEAD_AD;
                    break;
                case 19:
                    type = DETAIL_BOTTOM_ACTIONS;
                    break;
                case 20:
                    type = LINEAR_GIFT_SCROLLING;
            }

            return type;
        }
    }

    /**
     * Slide directions with codes 1 to 4 beside NONE at -1.
     */
    public static enum AnimateType {
        NONE(-1),
        TO_LEFT(1),
        TO_RIGHT(2),
        TO_TOP(3),
        TO_BOTTOM(4);

        public final int value;

        private AnimateType(int value) {
            this.value = value;
        }

        public static NdDataConst.AnimateType toAnimateType(String val) {
            return toAnimateType(BaseNdData.parseInt(val, -1));
        }

        /**
         * Only 1 to 4 have cases: 3 gives TO_TOP, and any other int, such as 0, stays NONE.
         */
        public static NdDataConst.AnimateType toAnimateType(int val) {
            NdDataConst.AnimateType type = NONE;
            switch(val) {
                case 1:
                    type = TO_LEFT;
                    break;
                case 2:
                    type = TO_RIGHT;
                    break;
                case 3:
                    type = TO_TOP;
                    break;
                case 4:
                    type = TO_BOTTOM;
            }

            return type;
        }
    }

    /**
     * Has no value field; the converter reads 0, 1 and 2 through explicit cases rather than
     * through ordinal.
     */
    public static enum AlignType {
        LEFT,
        CENTER,
        RIGHT;

        private AlignType() {
        }

        public static NdDataConst.AlignType toAlignType(String val) {
            // Passes 0 rather than -1 as parseInt's second argument, and 0 is the code that the
            // int overload maps to LEFT.
            return toAlignType(BaseNdData.parseInt(val, 0));
        }

        /**
         * Any int outside 0 to 2 keeps the LEFT default; for example 5 gives LEFT and 2 gives
         * RIGHT.
         */
        public static NdDataConst.AlignType toAlignType(int val) {
            NdDataConst.AlignType type = LEFT;
            switch(val) {
                case 0:
                    type = LEFT;
                    break;
                case 1:
                    type = CENTER;
                    break;
                case 2:
                    type = RIGHT;
            }

            return type;
        }
    }

    /**
     * Placement kinds with codes 1 to 8 beside NONE at -1.
     */
    public static enum MockType {
        NONE(-1),
        TAB_HOME(1),
        TAB_COOPERATE(2),
        TAB_ASSORT(3),
        DETAIL_RPRCO(4),
        DETAIL_FLOWER_EGG(5),
        DETAIL_COMMENT_REWARD(6),
        ZERO_SCREEN_RECTANGLE(7),
        ZERO_SCREEN_SQUARE(8);

        public final int value;

        private MockType(int value) {
            this.value = value;
        }

        public static NdDataConst.MockType toMockType(String val) {
            return toMockType(BaseNdData.parseInt(val, -1));
        }

        /**
         * Matches codes 1 to 8 one by one; for example 7 gives ZERO_SCREEN_RECTANGLE, while 0 or 9
         * stay NONE.
         */
        public static NdDataConst.MockType toMockType(int val) {
            NdDataConst.MockType type = NONE;
            switch(val) {
                case 1:
                    type = TAB_HOME;
                    break;
                case 2:
                    type = TAB_COOPERATE;
                    break;
                case 3:
                    type = TAB_ASSORT;
                    break;
                case 4:
                    type = DETAIL_RPRCO;
                    break;
                case 5:
                    type = DETAIL_FLOWER_EGG;
                    break;
                case 6:
                    type = DETAIL_COMMENT_REWARD;
                    break;
                case 7:
                    type = ZERO_SCREEN_RECTANGLE;
                    break;
                case 8:
                    type = ZERO_SCREEN_SQUARE;
            }

            return type;
        }
    }

    /**
     * Two layout modes; INLINE doubles as the converter's default.
     */
    public static enum DisplayModel {
        INLINE(0),
        BLOCK(1);

        public final int value;

        private DisplayModel(int value) {
            this.value = value;
        }

        public static NdDataConst.DisplayModel toDisplayModel(String val) {
            // Passes -1 as parseInt's second argument; -1 has no case in the int overload and
            // gives INLINE.
            return toDisplayModel(BaseNdData.parseInt(val, -1));
        }

        /**
         * Only 1 changes the result to BLOCK; 0, -1 and every other int give INLINE.
         */
        public static NdDataConst.DisplayModel toDisplayModel(int val) {
            NdDataConst.DisplayModel type = INLINE;
            switch(val) {
                case 0:
                    type = INLINE;
                    break;
                case 1:
                    type = BLOCK;
            }

            return type;
        }
    }

    public static enum HeroAreaType {
        NONE(-1),
        HERO(1),
        HERO_MORE(2),
        HERO_MORE_INFO(3);

        public final int value;

        private HeroAreaType(int value) {
            this.value = value;
        }

        public static NdDataConst.HeroAreaType toHeroAreaType(String val) {
            // Passes 1 rather than -1 as parseInt's second argument.
            return toHeroAreaType(BaseNdData.parseInt(val, 1));
        }

        /**
         * Starts from HERO, so an int with no case, such as 7, yields HERO rather than NONE.
         */
        public static NdDataConst.HeroAreaType toHeroAreaType(int val) {
            NdDataConst.HeroAreaType type = HERO;
            switch(val) {
                case 0:
                    type = HERO;
                    break;
                case 1:
                    type = HERO_MORE;
                    break;
                case 2:
                    type = HERO_MORE_INFO;
            }

            return type;
        }
    }

    /**
     * Here 0 is a real code, INIT, so NONE is reached only by an int outside 0 to 2.
     */
    public static enum RewardImgType {
        NONE(-1),
        INIT(0),
        UNSIGN(1),
        SIGNED(2);

        public final int value;

        private RewardImgType(int value) {
            this.value = value;
        }

        public static NdDataConst.RewardImgType toRewardImgType(String val) {
            return toRewardImgType(BaseNdData.parseInt(val, -1));
        }

        /**
         * For example 0 gives INIT and 2 gives SIGNED, while -1 or 3 stay NONE.
         */
        public static NdDataConst.RewardImgType toRewardImgType(int val) {
            NdDataConst.RewardImgType type = NONE;
            switch(val) {
                case 0:
                    type = INIT;
                    break;
                case 1:
                    type = UNSIGN;
                    break;
                case 2:
                    type = SIGNED;
            }

            return type;
        }
    }

    /**
     * Ranking kinds whose codes start at 0 with HOT, so 0 is meaningful here and only -1 marks
     * NONE.
     */
    public static enum EZineFormRank {
        NONE(-1),
        HOT(0),
        FAVORITE(1),
        DOWNLOAD(2),
        SELL_GROSS(3),
        SELL_WEEK(4),
        SELL_MONTH(5);

        public final int value;

        private EZineFormRank(int value) {
            this.value = value;
        }

        /**
         * Switches on the parsed code, passing -1 as parseInt's second argument: "4" gives
         * SELL_WEEK, while "6" or -1 leave NONE.
         */
        public static NdDataConst.EZineFormRank toEZineFormRank(String val) {
            NdDataConst.EZineFormRank type = NONE;
            switch(BaseNdData.parseInt(val, -1)) {
                case 0:
                    type = HOT;
                    break;
                case 1:
                    type = FAVORITE;
                    break;
                case 2:
                    type = DOWNLOAD;
                    break;
                case 3:
                    type = SELL_GROSS;
                    break;
                case 4:
                    type = SELL_WEEK;
                    break;
                case 5:
                    type = SELL_MONTH;
            }

            return type;
        }
    }

    /**
     * Ranking kinds with codes 0 to 8, starting with HOT at 0.
     */
    public static enum NovelFormRank {
        NONE(-1),
        HOT(0),
        FAVORITE(1),
        ATTENTION(2),
        REWARD(3),
        TICKET_MONTH(4),
        READ(5),
        NET_COMMEND(6),
        COMP_WEEK(7),
        COMP_MONTH(8);

        public final int value;

        private NovelFormRank(int value) {
            this.value = value;
        }

        /**
         * Each code from 0 to 8 has its own case; for example "6" gives NET_COMMEND, while "9" or
         * -1 stay NONE.
         */
        public static NdDataConst.NovelFormRank toNovelFormRank(String val) {
            NdDataConst.NovelFormRank type = NONE;
            switch(BaseNdData.parseInt(val, -1)) {
                case 0:
                    type = HOT;
                    break;
                case 1:
                    type = FAVORITE;
                    break;
                case 2:
                    type = ATTENTION;
                    break;
                case 3:
                    type = REWARD;
                    break;
                case 4:
                    type = TICKET_MONTH;
                    break;
                case 5:
                    type = READ;
                    break;
                case 6:
                    type = NET_COMMEND;
                    break;
                case 7:
                    type = COMP_WEEK;
                    break;
                case 8:
                    type = COMP_MONTH;
            }

            return type;
        }
    }

    /**
     * Ranking kinds with codes 0 to 8, starting with HOT at 0.
     */
    public static enum EBookFormRank {
        NONE(-1),
        HOT(0),
        FAVORITE(1),
        ATTENTION(2),
        REWARD(3),
        TICKET_MONTH(4),
        DOWNLOAD(5),
        SELL_GROSS(6),
        SELL_WEEK(7),
        SELL_MONTH(8);

        public final int value;

        private EBookFormRank(int value) {
            this.value = value;
        }

        /**
         * Each code from 0 to 8 has its own case; for example "5" gives DOWNLOAD, while -1 or 10
         * leave NONE.
         */
        public static NdDataConst.EBookFormRank toEBookFormRank(String val) {
            NdDataConst.EBookFormRank type = NONE;
            switch(BaseNdData.parseInt(val, -1)) {
                case 0:
                    type = HOT;
                    break;
                case 1:
                    type = FAVORITE;
                    break;
                case 2:
                    type = ATTENTION;
                    break;
                case 3:
                    type = REWARD;
                    break;
                case 4:
                    type = TICKET_MONTH;
                    break;
                case 5:
                    type = DOWNLOAD;
                    break;
                case 6:
                    type = SELL_GROSS;
                    break;
                case 7:
                    type = SELL_WEEK;
                    break;
                case 8:
                    type = SELL_MONTH;
            }

            return type;
        }
    }

    public static enum CartoonFormRank {
        NONE(-1),
        HOT(0),
        FAVORITE(1),
        DOWNLOAD(2),
        NET_COMMEND(6),
        COMP_WEEK(7),
        COMP_MONTH(8);

        public final int value;

        private CartoonFormRank(int value) {
            this.value = value;
        }

        /**
         * Only parsed codes 0 to 5 have cases; any other int, such as 9 or -1, stays NONE.
         */
        public static NdDataConst.CartoonFormRank toEZineFormRank(String val) {
            NdDataConst.CartoonFormRank type = NONE;
            switch(BaseNdData.parseInt(val, -1)) {
                case 0:
                    type = HOT;
                    break;
                case 1:
                    type = FAVORITE;
                    break;
                case 2:
                    type = DOWNLOAD;
                    break;
                case 3:
                    type = NET_COMMEND;
                    break;
                case 4:
                    type = COMP_WEEK;
                    break;
                case 5:
                    type = COMP_MONTH;
            }

            return type;
        }
    }

    /**
     * Flags are single bits, 2 and 4, so they can be OR-ed into one int and tested one at a time;
     * NONE is 0, with no bit set.
     */
    public static class ShowRightLabel {
        public static final int NONE = 0;
        public static final int RIGHT_LABEL = 2;
        public static final int NEW_RIGHT_LABEL = 4;

        public ShowRightLabel() {
        }

        /**
         * True when every bit of type is set in val. For example val 6 with type 4 gives 6 & 4 =
         * 4, so true; val 2 with type 4 gives 0, so false. With type 0 the test is always true,
         * because val & 0 equals 0.
         */
        public static boolean is(int val, int type) {
            return (val & type) == type;
        }
    }

    /**
     * Bit flags 2 and 4, which the converters build from list codes 1 and 2.
     */
    public static class ShowFormName {
        public static final int NONE = 0;
        public static final int NOVEL = 2;
        public static final int BOOK = 4;

        public ShowFormName() {
        }

        /**
         * True when every bit of type is set in val, so a combined value of 6 passes for both
         * NOVEL and BOOK.
         */
        public static boolean is(int val, int type) {
            return (val & type) == type;
        }

        /**
         * Splits a comma-separated code list, converts each entry with the int overload and ORs
         * the flags together. For example "1,2" gives 2 and then 4 | 2 = 6. Null or empty input
         * skips the loop through TextUtils.isEmpty and returns 0.
         */
        public static int toShowFormName(String val) {
            int value = 0;
            if (!TextUtils.isEmpty(val)) {
                String[] array = val.split(",");
                if (array != null && array.length > 0) {
                    int length = array.length;

                    for(int index = 0; index < length; ++index) {
                        String node = array[index];
                        // Entries other than 1 or 2 convert to 0 and so add no bits; for example
                        // "1,9" still gives 2.
                        int temp = toShowFormName(BaseNdData.parseInt(node, -1));
                        // On the first entry value is still 0, so leaving out the OR there gives
                        // the same result as doing it.
                        if (index != 0) {
                            temp |= value;
                        }

                        value = temp;
                    }
                }
            }

            return value;
        }

        /**
         * Translates a list code to its bit: 1 gives 2 (NOVEL), 2 gives 4 (BOOK), and any other
         * int gives 0.
         */
        public static int toShowFormName(int val) {
            int value = 0;
            switch(val) {
                case 1:
                    value = 2;
                    break;
                case 2:
                    value = 4;
            }

            return value;
        }
    }

    /**
     * Image kinds with codes 1 to 10 beside NONE at -1.
     */
    public static enum ImageType {
        NONE(-1),
        AFFICHE(1),
        ASSORT(2),
        ARRAY(3),
        SUBJECT(4),
        PAYMENT(5),
        RECITE(6),
        ONLINE(7),
        COIN(8),
        DETAIL_COMMEND(9),
        DETAIL_REVERT(10);

        public final int value;

        private ImageType(int value) {
            this.value = value;
        }

        /**
         * Passes 0 as parseInt's second argument, and 0 has no case, so it ends in NONE just like
         * 11 or -1; "9" gives DETAIL_COMMEND.
         */
        public static NdDataConst.ImageType toImageType(String val) {
            NdDataConst.ImageType type = NONE;
            switch(BaseNdData.parseInt(val, 0)) {
                case 1:
                    type = AFFICHE;
                    break;
                case 2:
                    type = ASSORT;
                    break;
                case 3:
                    type = ARRAY;
                    break;
                case 4:
                    type = SUBJECT;
                    break;
                case 5:
                    type = PAYMENT;
                    break;
                case 6:
                    type = RECITE;
                    break;
                case 7:
                    type = ONLINE;
                    break;
                case 8:
                    type = COIN;
                    break;
                case 9:
                    type = DETAIL_COMMEND;
                    break;
                case 10:
                    type = DETAIL_REVERT;
            }

            return type;
        }
    }

    /**
     * Two frame kinds, CLIENT at 0 and WEB at 1, beside NONE at -1.
     */
    public static enum ClientFrameType {
        NONE(-1),
        CLIENT(0),
        WEB(1);

        public final int value;

        private ClientFrameType(int value) {
            this.value = value;
        }

        public static NdDataConst.ClientFrameType toClientFrameType(String val) {
            // Passes -1 as parseInt's second argument; -1 has no case in the int overload and
            // gives CLIENT.
            return toClientFrameType(BaseNdData.parseInt(val, -1));
        }

        /**
         * Starts from CLIENT, so only 1 changes the result to WEB; 0, -1 and 2 all give CLIENT.
         */
        public static NdDataConst.ClientFrameType toClientFrameType(int val) {
            NdDataConst.ClientFrameType type = CLIENT;
            switch(val) {
                case 0:
                    type = CLIENT;
                    break;
                case 1:
                    type = WEB;
            }

            return type;
        }
    }

    /**
     * Selection modes; RADIO at 0 is also the converter's default.
     */
    public static enum SelectModel {
        RADIO(0),
        MULTI(1);

        public final int value;

        private SelectModel(int value) {
            this.value = value;
        }

        public static NdDataConst.SelectModel toSelectModel(String val) {
            return toSelectModel(BaseNdData.parseInt(val, -1));
        }

        /**
         * Only 1 gives MULTI; for example -1 and 3 both give RADIO.
         */
        public static NdDataConst.SelectModel toSelectModel(int val) {
            NdDataConst.SelectModel type = RADIO;
            switch(val) {
                case 0:
                    type = RADIO;
                    break;
                case 1:
                    type = MULTI;
            }

            return type;
        }
    }

    /**
     * Flag pair with 0 for UNCHECK and 1 for CHECK.
     */
    public static enum CheckFlag {
        UNCHECK(0),
        CHECK(1);

        public final int value;

        private CheckFlag(int value) {
            this.value = value;
        }

        public static NdDataConst.CheckFlag toCheckFlag(String val) {
            return toCheckFlag(BaseNdData.parseInt(val, -1));
        }

        /**
         * Only 1 gives CHECK; 0, -1 and any other int give UNCHECK.
         */
        public static NdDataConst.CheckFlag toCheckFlag(int val) {
            NdDataConst.CheckFlag type = UNCHECK;
            switch(val) {
                case 0:
                    type = UNCHECK;
                    break;
                case 1:
                    type = CHECK;
            }

            return type;
        }
    }

    /**
     * Action codes run 1 to 20, 23 to 25, 29 to 31, 34 and 35; the gaps (21, 22, 26 to 28, 32, 33)
     * have no constant and convert to NONE.
     */
    public static enum FrameUserDoType {
        NONE(-1),
        FAVORITE(1),
        FLOWER(2),
        EGG(3),
        COMMENT(4),
        REWARD(5),
        TICKET(6),
        NOTE(7),
        HASTEN(8),
        CHAPTER(9),
        BATCH(10),
        REVERT_COMMENT(11),
        REVERT_REVERT(12),
        COMMEND(13),
        SNOOTY(14),
        REWARD_COMMENT(15),
        HERO(16),
        FEEDBACK(17),
        SGIN_IN(18),
        AUTO_PAY(19),
        SEND_GIFT(20),
        IOS_PUSH_NEW_COUNT(23),
        BOOK_FORM_STAT(24),
        SEARCH_FILTER(25),
        OUTER_COMMENT(29),
        OUTER_UP(30),
        OUTER_SX(31),
        SEND_PRESENT(34),
        GET_CM_CONTENT(35);

        public final int value;

        private FrameUserDoType(int value) {
            this.value = value;
        }

        /**
         * Passes 0 as parseInt's second argument, and 0 has no case, so it gives NONE. For example
         * "29" gives OUTER_COMMENT, while "21" falls in a gap and stays NONE.
         */
        public static NdDataConst.FrameUserDoType toFrameUserDoType(String val) {
            NdDataConst.FrameUserDoType type = NONE;
            switch(BaseNdData.parseInt(val, 0)) {
                case 1:
                    type = FAVORITE;
                    break;
                case 2:
                    type = FLOWER;
                    break;
                case 3:
                    type = EGG;
                    break;
                case 4:
                    type = COMMENT;
                    break;
                case 5:
                    type = REWARD;
                    break;
                case 6:
                    type = TICKET;
                    break;
                case 7:
                    type = NOTE;
                    break;
                case 8:
                    type = HASTEN;
                    break;
                case 9:
                    type = CHAPTER;
                    break;
                case 10:
                    type = BATCH;
                    break;
                case 11:
                    type = REVERT_COMMENT;
                    break;
                case 12:
                    type = REVERT_REVERT;
                    break;
                case 13:
                    type = COMMEND;
                    break;
                case 14:
                    type = SNOOTY;
                    break;
                case 15:
                    type = REWARD_COMMENT;
                    break;
                case 16:
                    type = HERO;
                    break;
                case 17:
                    type = FEEDBACK;
                    break;
                case 18:
                    type = SGIN_IN;
                    break;
                case 19:
                    type = AUTO_PAY;
                    break;
                case 20:
                    type = SEND_GIFT;
                    break;
                case 23:
                    type = IOS_PUSH_NEW_COUNT;
                    break;
                case 24:
                    type = BOOK_FORM_STAT;
                    break;
                case 25:
                    type = SEARCH_FILTER;
                    break;
                case 29:
                    type = OUTER_COMMENT;
                    break;
                case 30:
                    type = OUTER_UP;
                    break;
                case 31:
                    type = OUTER_SX;
                    break;
                case 34:
                    type = SEND_PRESENT;
                    break;
                case 35:
                    type = GET_CM_CONTENT;
            }

            return type;
        }
    }

    /**
     * Codes 0 to 3, where 0 is SECRET; there is no NONE constant.
     */
    public static enum USexy {
        SECRET(0),
        BOY(1),
        GIRL(2),
        UNKNOWN(3);

        public final int value;

        private USexy(int value) {
            this.value = value;
        }

        public static NdDataConst.USexy toUSexy(String val) {
            // Passes -1 as parseInt's second argument; -1 has no case in the int overload and
            // gives SECRET.
            return toUSexy(BaseNdData.parseInt(val, -1));
        }

        /**
         * Starts from SECRET, so any int outside 0 to 3, such as -1 or 4, yields SECRET; 2 gives
         * GIRL.
         */
        public static NdDataConst.USexy toUSexy(int val) {
            NdDataConst.USexy type = SECRET;
            switch(val) {
                case 0:
                    type = SECRET;
                    break;
                case 1:
                    type = BOY;
                    break;
                case 2:
                    type = GIRL;
                    break;
                case 3:
                    type = UNKNOWN;
            }

            return type;
        }
    }
}
