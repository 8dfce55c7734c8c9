/*
 * Checks three helpers on their own. TokenCodec reads the user id from a token's payload, and
 * HexUtils turns hex text into bytes and bytes into ints. DateUtil formats server seconds and
 * counts days apart, with the default time zone pinned to UTC for those checks.
 */
package com.quamedex.carassistant.car;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.quamedex.carassistant.car.io.common.HexUtils;
import com.quamedex.carassistant.car.jwt.JwtException;
import com.quamedex.carassistant.car.jwt.TokenCodec;
import com.quamedex.carassistant.car.util.DateUtil;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the sign-in, MQTT and trip jobs rest on: the user id in the token, message times, dates. */
@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {

  /**
   * Encodes one token part as URL-safe Base64 without padding. The standard alphabet would write
   * '+' and '/' where this writes '-' and '_'.
   */
  private static String part(String json) {
    return Base64.getUrlEncoder().withoutPadding()
        .encodeToString(json.getBytes(StandardCharsets.UTF_8));
  }

  @Test
  public void userIdIsTheSubjectOfTheUrlSafePayload() {
    // "???" encodes to "Pz8_", which only a URL-safe decoder reads.
    String token = part("{\"alg\":\"HS256\"}") + "."
        + part("{\"sub\":\"1024\",\"name\":\"???\",\"exp\":1700000000}") + ".c2ln";

    assertEquals("1024", new TokenCodec(token).parseUserId());
    // Rejected in the constructor: a token with only two dot-separated parts, and a payload that
    // decodes to a JSON array instead of an object.
    assertThrows(JwtException.class, () -> new TokenCodec("header.payload"));
    assertThrows(JwtException.class, () -> new TokenCodec("a." + part("[1]") + ".c"));
  }

  @Test
  public void hexTimesAndDatesAreRead() {
    assertArrayEquals(new byte[] {0x1A, 0x2F}, HexUtils.hexToByte("1A2F"));
    assertEquals(0x12345678, HexUtils.bytesToInt(HexUtils.hexToByte("12345678"), 4));
    // With length 6, the result is still 0x12345678, so only the last four of the six bytes make
    // up the int.
    assertEquals(0x12345678, HexUtils.bytesToInt(HexUtils.hexToByte("010212345678"), 6));

    TimeZone saved = TimeZone.getDefault();
    // DateUtil follows the default zone, so UTC is set for fixed expectations. The finally block
    // restores the saved zone for later tests.
    TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    try {
      // Server times are seconds.
      assertEquals("01-02 01:00", DateUtil.formatTimestamp(86400 + 3600));
      // Zero is treated as no time and gives an empty string rather than the epoch date.
      assertEquals("", DateUtil.formatTimestamp(0));
      // 2024-03-01 against 2022-03-01: two years apart, 2024's Feb 29 between them.
      assertEquals(731, DateUtil.dayDifference(1709251200000L, 1646092800000L));
      assertEquals(-731, DateUtil.dayDifference(1646092800000L, 1709251200000L));
    } finally {
      TimeZone.setDefault(saved);
    }
  }
}
