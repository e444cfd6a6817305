import java.util.Random;

public final class MathUtil {
  private static Random random;
  private static final short[] sinTable;

  static {
    random = new Random( System.currentTimeMillis() );
    // Sine of 0..90 degrees in fixed point, where 256 stands for 1.0.
    final short[] sinTable2 = new short[91];
    sinTable2[0] = 0;
    sinTable2[1] = 4;
    sinTable2[2] = 8;
    sinTable2[3] = 13;
    sinTable2[4] = 17;
    sinTable2[5] = 22;
    sinTable2[6] = 26;
    sinTable2[7] = 31;
    sinTable2[8] = 35;
    sinTable2[9] = 40;
    sinTable2[10] = 44;
    sinTable2[11] = 48;
    sinTable2[12] = 53;
    sinTable2[13] = 57;
    sinTable2[14] = 61;
    sinTable2[15] = 66;
    sinTable2[16] = 70;
    sinTable2[17] = 74;
    sinTable2[18] = 79;
    sinTable2[19] = 83;
    sinTable2[20] = 87;
    sinTable2[21] = 91;
    sinTable2[22] = 95;
    sinTable2[23] = 100;
    sinTable2[24] = 104;
    sinTable2[25] = 108;
    sinTable2[26] = 112;
    sinTable2[27] = 116;
    sinTable2[28] = 120;
    sinTable2[29] = 124;
    sinTable2[30] = 127;
    sinTable2[31] = 131;
    sinTable2[32] = 135;
    sinTable2[33] = 139;
    sinTable2[34] = 143;
    sinTable2[35] = 146;
    sinTable2[36] = 150;
    sinTable2[37] = 154;
    sinTable2[38] = 157;
    sinTable2[39] = 161;
    sinTable2[40] = 164;
    sinTable2[41] = 167;
    sinTable2[42] = 171;
    sinTable2[43] = 174;
    sinTable2[44] = 177;
    sinTable2[45] = 181;
    sinTable2[46] = 184;
    sinTable2[47] = 187;
    sinTable2[48] = 190;
    sinTable2[49] = 193;
    sinTable2[50] = 196;
    sinTable2[51] = 198;
    sinTable2[52] = 201;
    sinTable2[53] = 204;
    sinTable2[54] = 207;
    sinTable2[55] = 209;
    sinTable2[56] = 212;
    sinTable2[57] = 214;
    sinTable2[58] = 217;
    sinTable2[59] = 219;
    sinTable2[60] = 221;
    sinTable2[61] = 223;
    sinTable2[62] = 226;
    sinTable2[63] = 228;
    sinTable2[64] = 230;
    sinTable2[65] = 232;
    sinTable2[66] = 233;
    sinTable2[67] = 235;
    sinTable2[68] = 237;
    sinTable2[69] = 238;
    sinTable2[70] = 240;
    sinTable2[71] = 242;
    sinTable2[72] = 243;
    sinTable2[73] = 244;
    sinTable2[74] = 246;
    sinTable2[75] = 247;
    sinTable2[76] = 248;
    sinTable2[77] = 249;
    sinTable2[78] = 250;
    sinTable2[79] = 251;
    sinTable2[80] = 252;
    sinTable2[81] = 252;
    sinTable2[82] = 253;
    sinTable2[83] = 254;
    sinTable2[84] = 254;
    sinTable2[85] = 255;
    sinTable2[86] = 255;
    sinTable2[87] = 255;
    sinTable2[88] = 255;
    sinTable2[89] = 255;
    sinTable2[90] = 256;
    sinTable = sinTable2;
  }
  
  /**
   * Takes whole degrees and returns sine scaled by 256, e.g. sin(30) = 127, about 0.5, and
   * sin(-90) = -256.
   */
  public static final int sin(final int n) {
    final int n2 = (n < 0) ? -1 : 1;
    // Works on the absolute value with the sign kept in n2, since sine is odd; the result is
    // always in 0..359.
    final int abs = Math.abs(n % 360);
    if (abs <= 90) {
      return MathUtil.sinTable[abs] * n2;
    }
    // 91..180 mirrors around 90, 181..270 is the negated first quarter, 271..359 mirrors back to
    // the first quarter.
    if (abs <= 180) {
      return MathUtil.sinTable[180 - abs] * n2;
    }
    if (abs <= 270) {
      return -MathUtil.sinTable[abs - 180] * n2;
    }
    return -MathUtil.sinTable[360 - abs] * n2;
  }
  
  public static final int cos(final int n) {
    // Cosine is sine shifted by 90 degrees, e.g. cos(0) = sin(90) = 256.
    return sin(n + 90);
  }

  /**
   * Inclusive range; the bounds are swapped if they are given in reverse order.
   */
  public static int randomInt(int n, int n2) {
    if (n > n2) {
      final int n3 = n;
      n = n2;
      n2 = n3;
    }
    return (int) (randomPositive() % ((long) n2 - n + 1) + n);
  }

  public static int randomPositive() {
    // An unsigned shift drops the sign bit, giving 0..2^31-1.
    return MathUtil.random.nextInt() >>> 1;
  }
}
