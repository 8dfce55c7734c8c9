package app.util;

import java.util.Random;

/**
 * 字符串随机生成
 */
public final class RandomStrings {

  /**
   * Type 0 gives a-z, 1 gives A-Z, 2 gives digits, and -1 picks a kind for each char; any other
   * type appends nothing, giving "".
   */
  public static String generate(StringBuilder builder, Random random, int length, int type) {

    builder.setLength(0);
    for (int i = 0; i < length; i++) {
      // Because 1000 % 3 is 1, kind 0 covers 334 of the 1000 values and the others cover 333 each.
      int charType = (type == -1) ? random.nextInt(1000) % 3 : type;
      switch (charType) {
        case 0:
          builder.append((char) (random.nextInt(26) + 97));
          break;
        case 1:
          builder.append((char) (random.nextInt(26) + 65));
          break;
        case 2:
          builder.append(random.nextInt(10));
          break;
      }
    }
    return builder.toString();
  }
}
