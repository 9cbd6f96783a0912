/*
 * Checks the string, set, sorting, arithmetic and date helpers with fixed inputs and the exact
 * outputs expected from each.
 */
package grapes;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

import grapes.tools.Arith;
import grapes.tools.OrderList;
import grapes.tools.OrderMap;
import grapes.tools.Regex;
import grapes.tools.UTF8URL;

public class StringsTest {

	@Test
	public void grapesText() {
		assertTrue(Grapes.isEmpty("") && Grapes.isNotEmpty("a") && Grapes.isInteger("12") && !Grapes.isInteger("1x"));
		// The camel-case and underscore forms are expected to convert both ways.
		assertEquals("publish_time", Grapes.separator("publishTime", "_"));
		assertEquals("publishTime", Grapes.unseparator("publish_time", "_"));
		assertEquals("<a href=\"x\">&", Grapes.html(Grapes.unhtml("<a href=\"x\">&")));
		// sbc maps ASCII to full-width forms and dbc maps them back.
		assertEquals("ＡＢ１", Grapes.sbc("AB1"));
		assertEquals("AB1", Grapes.dbc("ＡＢ１"));
		// 0xAF is included so that a byte above 127, negative in Java, must survive the hex round
		// trip.
		assertArrayEquals(new byte[] { 1, (byte) 0xAF }, Grapes.hex2Byte(Grapes.byte2Hex(new byte[] { 1, (byte) 0xAF })));
		assertArrayEquals(new String[] { "a", "b" }, Grapes.split("a,b", ","));
		assertEquals("b", Grapes.substringBetween("[b]", "[", "]"));
		assertEquals(8, Grapes.random(8).length());
		// Each UTF-8 byte of 中 becomes a %XX escape, and the space becomes +.
		assertEquals("%E4%B8%AD+a", Grapes.urlEncode("中 a"));
		assertEquals(Arrays.asList("a", "b"), Grapes.splitList("a,b,c", ",", 2));
		// A limit of 2 keeps the first two parts in both split and unsplit.
		assertEquals("a;b", Grapes.unsplit(Grapes.split("a;b;c", ";", 2), ";"));
		assertEquals("a;b", Grapes.unsplit(new String[] { "a", "b", "c" }, ";", 2));
		// Upper-case, lower-case and self-closing br tags all become CRLF.
		assertEquals("a\r\nb\r\nc", Grapes.brnr("a<BR>b<br />c"));
		assertEquals("ab", Grapes.filter("a<br>b", "<br>", null));
	}

	@Test
	public void utf8UrlAndRegex() {
		String enc = UTF8URL.encode("中文 a");
		assertTrue(UTF8URL.isUTF8URL(enc));
		assertEquals("中文 a", UTF8URL.decode(enc));
		assertTrue(Regex.isEmail("a.b@example.com"));
		assertFalse(Regex.isEmail("a.b@"));
		assertTrue(Regex.isPhone("13800138000"));
		assertFalse(Regex.isPhone("12"));
	}

	@Test
	public void delimitedSets() {
		// Values are comma lists: merge is the union, diss keeps values found in only one list,
		// ditto keeps values found in both, and freq reports the most frequent value and its
		// count.
		assertEquals("a,b,c", Array.merge("a,b", "b,c"));
		assertEquals("a,c", Array.diss("a,b", "b,c"));
		assertEquals("b", Array.ditto("a,b", "b,c"));
		assertEquals("b", Array.freq("b,a,b").get("value"));
		assertEquals(2, Array.freq("b,a,b").get("num"));
	}

	@Test
	public void sortBeansAndMaps() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int n : new int[] { 2, 3, 1 }) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("n", n);
			list.add(m);
		}
		// Sorts the list in place by the map value n, largest first.
		new OrderList<Map<String, Object>>().sort(list, "n", "desc");
		assertEquals(3, list.get(0).get("n"));
		assertEquals(1, list.get(2).get("n"));
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("b", 1);
		map.put("a", 2);
		// Sorting by key puts a first even though b was inserted first.
		assertEquals("a", ((Map<?, ?>) OrderMap.sort(map)).keySet().iterator().next());
	}

	@Test
	public void exactArithmetic() {
		// 0.1 + 0.2 in plain double arithmetic is 0.30000000000000004; the zero delta demands
		// exact decimal results.
		assertEquals(0.3, Arith.add(0.1, 0.2), 0);
		assertEquals(0.33, Arith.div(1, 3, 2), 0);
		assertEquals(1.1, Arith.sub("3.3", "2.2"), 0);
		// Half-up rounding to two places gives 2.35, returned as text.
		assertEquals("2.35", Arith.round(2.345, 2));
	}

	@Test
	public void datesAndLocales() {
		// Parsing and formatting use the same default time zone, so the text survives the round
		// trip.
		Long t = Dates.parseLong("2024-03-01 10:20:30");
		assertEquals("2024-03-01 10:20:30", Dates.parseString(t, "yyyy-MM-dd HH:mm:ss"));
		assertEquals("2024-03-01", Dates.parseString(Dates.parseDate("2024/03/01"), "yyyy-MM-dd"));
		// From the 15th at 18:00, one month reaches the 15th of the next month, 22 more days reach
		// the 9th at 18:00 across that 28-day month, and 14 hours reach 08:00 on the 10th.
		Map<String, Integer> iv = Dates.getInterval(Dates.parseDate("2021-01-15 18:00:00"), Dates.parseDate("2021-03-10 08:00:00"));
		assertEquals(Integer.valueOf(1), iv.get("month"));
		assertEquals(Integer.valueOf(22), iv.get("day"));
		assertEquals(Integer.valueOf(14), iv.get("hour"));
		// 180000 ms is 3 minutes in the past, given the Chinese label when the flag is true.
		assertEquals("3分钟前", Dates.getFriendTime(t - 180000, t, true));
		// 7200000 ms is 2 hours ahead; false selects the English wording.
		assertEquals("After 2 hour", Dates.getFriendTime(t + 7200000, t, false));
		assertTrue(Dates.isBefore("2024-01-01", "2024-02-01"));
		assertEquals(Locale.SIMPLIFIED_CHINESE, Locales.toLocale("zh_CN"));
		// With - as separator, the lower-case country us is still read as US.
		assertEquals(new Locale("en", "US"), Locales.toLocale("en-us", "-"));
	}
}
