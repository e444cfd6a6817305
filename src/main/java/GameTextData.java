/**
 * Holds only static text and number tables. It has no instance state and the class cannot be
 * subclassed.
 */
public final class GameTextData {
	/**
	 * The five start-menu labels are in Vietnamese. The final modifier fixes only the array
	 * reference, not its elements. Any class can overwrite an element, and every reader sees the
	 * change because all of them share this one array.
	 */
	public static final String[] startMenuLabels = {"Bắt đầu trò chơi", "Tiếp tục trò chơi", "Hướng dẫn", "Tắt", "Trở lại"};
	/**
	 * There are six tab labels, so valid indexes run from 0 to 5. An index outside that range
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] tabLabels = {"Trạng thái", "Trang bị", "Hành Trang", "Thực hành", "Khảm nạm", "Nhiệm vụ"};
	/**
	 * This is a blank final. Java requires every such field to be assigned exactly once during
	 * class initialization, and the reference can never be replaced after that.
	 */
	public static final String[] contentLabels;
	public static final String[] stringList3;
	public static final String[] stringList4;
	public static final String[] stringList5;
	public static final String[] optionLabels;
	public static final String[] stringList7;
	public static final String[] stringList8;
	public static final String[] stringList9;
	public static final String[] stringList10;
	public static final String[] stringList11;
	public static final String[] stringList12;
	public static final String[] stringList13;
	/**
	 * Java multi-dimensional arrays are arrays of arrays. Each inner level can have its own length
	 * or be null, so code walking this table should check the length at every level instead of
	 * assuming a rectangular shape.
	 */
	public static final int[][][] rowsByFilterRank;
	/**
	 * Each row of a String grid is a separate array, so rows may differ in length.
	 */
	public static final String[][] stringGrid16;
	public static final int[][][] intCube17;
	public static final String[][] stringGrid18;
	public static final int[][][] intCube19;
	public static final String[][] stringGrid20;
	public static final int[][][] intCube21;
	public static final String[][] stringGrid22;
	public static final int[][][] intCube23;
	public static final String[][] stringGrid24;
	public static final int[][][] intCube25;
	public static final String[][] stringGrid26;
	public static final int[][][] intCube27;
	public static final String[][] stringGrid28;
	public static final int[][][] intCube29;
	public static final String[][] stringGrid30;
	public static final int[][][] intCube31;
	public static final String[][] stringGrid32;
	public static final int[][][] intCube33;
	public static final String[][] stringGrid34;
	public static final int[][][] intCube35;
	public static final String[][] stringGrid36;
	public static final String[] stringList37;
	public static final String[] stringList38;
	public static final String[] stringList39;
	/**
	 * Like every array field here, this int list is shared and mutable through its elements, even
	 * though the field itself is final.
	 */
	public static final int[] intList40;
	public static final int[] intList41;
	public static final String[] stringList42;
	public static final int[] intList43;
	public static final int[] intList44;
	public static final int[][][] intCube45;
	public static final String[][] stringGrid46;
	public static final int[][][] intCube47;
	public static final String[][] stringGrid48;
	public static final String[] stringList49;
	public static final int[] intList50;
	public static final int[] intList51;
	public static final String[] stringList52;
	public static final int[] intList53;
	public static final int[] intList54;
	public static final int[][][] intCube55;
	public static final String[][] stringGrid56;
	public static final int[][][] intCube57;
	public static final String[][] stringGrid58;
	public static final String[] stringList59;
	public static final int[] intList60;
	public static final int[] intList61;
	public static final String[] stringList62;
	public static final int[] intList63;
	public static final int[] intList64;
	public static final int[][][] intCube65;
	public static final String[][] stringGrid66;
	public static final int[][][] intCube67;
	public static final String[][] stringGrid68;
	public static final String[] stringList69;
	public static final int[] intList70;
	public static final int[] intList71;
	public static final String[] stringList72;
	public static final int[] intList73;
	public static final int[] intList74;
	public static final int[][][] intCube75;
	public static final String[][] stringGrid76;
	public static final int[][][] intCube77;
	public static final String[][] stringGrid78;
	public static final String[] stringList79;
	public static final int[] intList80;
	public static final int[] intList81;
	public static final String[] stringList82;
	public static final int[] intList83;
	public static final int[] intList84;
	public static final int[][][] intCube85;
	public static final String[][] stringGrid86;
	public static final int[][][] intCube87;
	public static final String[][] stringGrid88;
	public static final String[] stringList89;
	public static final int[] intList90;
	public static final int[] intList91;
	public static final String[] stringList92;
	public static final int[] intList93;
	public static final int[] intList94;
	public static final int[][][] intCube95;
	public static final String[][] stringGrid96;
	/**
	 * From here on, most String lists are declared next to an int grid. Only the declaration order
	 * shows this pairing; nothing in the types ties a list's length to its grid's rows.
	 */
	public static final int[][][] intCube97;
	public static final String[][] stringGrid98;
	public static final String[] stringList99;
	/**
	 * A two-level int table whose row lengths are not fixed by the type.
	 */
	public static final int[][] intGrid100;
	public static final String[] stringList101;
	public static final int[][] intGrid102;
	public static final String[] stringList103;
	public static final int[][] intGrid104;
	public static final String[] stringList105;
	public static final int[][] intGrid106;
	public static final String[] stringList107;
	public static final int[][] intGrid108;
	public static final String[] stringList109;
	public static final int[][] intGrid110;
	public static final String[] stringList111;
	public static final int[][] intGrid112;
	public static final String[] stringList113;
	public static final int[][] intGrid114;
	public static final String[] stringList115;
	public static final int[][] intGrid116;
	public static final String[] stringList117;
	public static final int[][] intGrid118;
	public static final String[] stringList119;
	public static final int[][] intGrid120;
	public static final String[] stringList121;
	public static final int[][] intGrid122;
	public static final String[] stringList123;
	public static final int[][] intGrid124;
	public static final String[] stringList125;
	public static final int[][] intGrid126;
	public static final String[] stringList127;
	public static final int[][] intGrid128;
	public static final String[] stringList129;
	public static final int[][] intGrid130;
	public static final String[] stringList131;
	public static final int[][] intGrid132;
	public static final String[] stringList133;
	public static final int[][] intGrid134;
	public static final String[] stringList135;
	public static final int[][] intGrid136;
	public static final String[] stringList137;
	public static final int[][] intGrid138;
	public static final String[] stringList139;
	public static final int[][] intGrid140;
	public static final String[] stringList141;
	public static final int[][] intGrid142;
	public static final String[] stringList143;
	public static final int[][] intGrid144;
	public static final String[] stringList145;
	public static final int[][] intGrid146;
	public static final String[] stringList147;
	public static final int[][] intGrid148;
	public static final String[] stringList149;
	public static final int[][] intGrid150;
	public static final String[] stringList151;
	public static final int[][] intGrid152;
	public static final String[] stringList153;
	public static final int[][] intGrid154;
	public static final String[] stringList155;
	public static final int[][] intGrid156;
	public static final String[] stringList157;
	public static final int[][] intGrid158;
	public static final String[] stringList159;
	public static final int[][] intGrid160;
	public static final String[] stringList161;
	public static final int[][] intGrid162;
	public static final String[] stringList163;
	public static final int[][] intGrid164;
	public static final String[] stringList165;
	public static final int[][] intGrid166;
	public static final String[] stringList167;
	public static final int[][] intGrid168;
	public static final String[] stringList169;
	public static final int[][] intGrid170;
	public static final String[] stringList171;
	public static final int[][] intGrid172;
	public static final String[] stringList173;
	public static final int[][] intGrid174;
	public static final String[] stringList175;
	public static final int[][] intGrid176;
	public static final String[] stringList177;
	public static final int[][] intGrid178;
	public static final String[] stringList179;
	public static final int[][] intGrid180;
	public static final String[] stringList181;
	public static final int[][] intGrid182;
	public static final String[] stringList183;
	public static final int[][] intGrid184;
	public static final String[] stringList185;
	public static final int[][] intGrid186;
	public static final String[] stringList187;
	public static final int[][] intGrid188;
	public static final String[] stringList189;
	public static final int[][] intGrid190;
	public static final String[] stringList191;
	public static final int[][] intGrid192;
	public static final String[] stringList193;
	public static final int[][] intGrid194;
	public static final String[] stringList195;
	public static final int[][] intGrid196;
	public static final String[] stringList197;
	public static final int[][] intGrid198;
	public static final String[] stringList199;
	public static final int[][] intGrid200;
	public static final String[] stringList201;
	public static final int[][] intGrid202;
	public static final String[] stringList203;
	public static final int[][] intGrid204;
	public static final String[] stringList205;
	public static final int[][] intGrid206;
	public static final String[] stringList207;
	public static final int[][] intGrid208;
	public static final String[] stringList209;
	public static final int[][] intGrid210;
	public static final String[] stringList211;
	public static final int[][] intGrid212;
	public static final String[] stringList213;
	public static final int[][] intGrid214;
	public static final String[] stringList215;
	public static final int[][] intGrid216;
	public static final String[] stringList217;
	public static final int[][] intGrid218;
	/**
	 * This last grid is a two-level String table, with the same shared-element behaviour as the
	 * fields above.
	 */
	public static final String[][] stringGrid219;

}
