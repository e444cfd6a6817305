/*
 * Provides integer sine and cosine from a 91-entry lookup table for whole degrees 0 to 90, folded
 * to other angles by quadrant. Random integers come from a shared Random seeded with the clock
 * when the class loads.
 */
import java.util.Random;

public final class MathUtil {
  private static Random random;
  /**
   * Entries for whole degrees 0 to 90, rising from 0 to 256; sin reads only this range.
   */
  private static final short[] sinTable;

  static {
    random = new Random( System.currentTimeMillis() );
    sinTable = new short[91];
    sinTable[0] = 0;
    sinTable[1] = 4;
    sinTable[2] = 8;
    sinTable[3] = 13;
    sinTable[4] = 17;
    sinTable[5] = 22;
    sinTable[6] = 26;
    sinTable[7] = 31;
    sinTable[8] = 35;
    sinTable[9] = 40;
    sinTable[10] = 44;
    sinTable[11] = 48;
    sinTable[12] = 53;
    sinTable[13] = 57;
    sinTable[14] = 61;
    sinTable[15] = 66;
    sinTable[16] = 70;
    sinTable[17] = 74;
    sinTable[18] = 79;
    sinTable[19] = 83;
    sinTable[20] = 87;
    sinTable[21] = 91;
    sinTable[22] = 95;
    sinTable[23] = 100;
    sinTable[24] = 104;
    sinTable[25] = 108;
    sinTable[26] = 112;
    sinTable[27] = 116;
    sinTable[28] = 120;
    sinTable[29] = 124;
    sinTable[30] = 127;
    sinTable[31] = 131;
    sinTable[32] = 135;
    sinTable[33] = 139;
    sinTable[34] = 143;
    sinTable[35] = 146;
    sinTable[36] = 150;
    sinTable[37] = 154;
    sinTable[38] = 157;
    sinTable[39] = 161;
    sinTable[40] = 164;
    sinTable[41] = 167;
    sinTable[42] = 171;
    sinTable[43] = 174;
    sinTable[44] = 177;
    sinTable[45] = 181;
    sinTable[46] = 184;
    sinTable[47] = 187;
    sinTable[48] = 190;
    sinTable[49] = 193;
    sinTable[50] = 196;
    sinTable[51] = 198;
    sinTable[52] = 201;
    sinTable[53] = 204;
    sinTable[54] = 207;
    sinTable[55] = 209;
    sinTable[56] = 212;
    sinTable[57] = 214;
    sinTable[58] = 217;
    sinTable[59] = 219;
    sinTable[60] = 221;
    sinTable[61] = 223;
    sinTable[62] = 226;
    sinTable[63] = 228;
    sinTable[64] = 230;
    sinTable[65] = 232;
    sinTable[66] = 233;
    sinTable[67] = 235;
    sinTable[68] = 237;
    sinTable[69] = 238;
    sinTable[70] = 240;
    sinTable[71] = 242;
    sinTable[72] = 243;
    sinTable[73] = 244;
    sinTable[74] = 246;
    sinTable[75] = 247;
    sinTable[76] = 248;
    sinTable[77] = 249;
    sinTable[78] = 250;
    sinTable[79] = 251;
    sinTable[80] = 252;
    sinTable[81] = 252;
    sinTable[82] = 253;
    sinTable[83] = 254;
    sinTable[84] = 254;
    sinTable[85] = 255;
    sinTable[86] = 255;
    sinTable[87] = 255;
    sinTable[88] = 255;
    sinTable[89] = 255;
    sinTable[90] = 256;
  }
  
  /**
   * For -200 the sign is -1 and abs is 200, so the third branch gives -sinTable[20] * -1 = 87; for
   * 150 the second branch reads sinTable[30] = 127.
   */
  public static final int sin(final int degrees) {
    final int sign = (degrees < 0) ? -1 : 1;
    // Works on the absolute value with the sign kept aside, since sine is odd; the result is
    // always in 0..359.
    final int abs = Math.abs(degrees % 360);
    if (abs <= 90) {
      return MathUtil.sinTable[abs] * sign;
    }
    if (abs <= 180) {
      return MathUtil.sinTable[180 - abs] * sign;
    }
    if (abs <= 270) {
      return -MathUtil.sinTable[abs - 180] * sign;
    }
    return -MathUtil.sinTable[360 - abs] * sign;
  }
  
  /**
   * Shifts by a quarter turn, so cos(0) reads sinTable[90] = 256 and cos(90) reads sin(180), which
   * is sinTable[0] = 0.
   */
  public static final int cos(final int degrees) {
    return sin(degrees + 90);
  }

  /**
   * Inclusive on both ends in either argument order, and the span is computed in long so max - min
   * + 1 cannot overflow; e.g. randomInt(5, 2) swaps to 2..5 and returns randomPositive() % 4 + 2.
   */
  public static int randomInt(int min, int max) {
    if (min > max) {
      final int swap = min;
      min = max;
      max = swap;
    }
    return (int) (randomPositive() % ((long) max - min + 1) + min);
  }

  /**
   * The unsigned shift by one drops the sign bit, giving a value from 0 to Integer.MAX_VALUE.
   */
  public static int randomPositive() {
    return MathUtil.random.nextInt() >>> 1;
  }
}
