/*
 * Looks up a region for an IPv4 address in a text table loaded once, when the class creates its
 * single instance. Each table line gives an inclusive start and end address and two words. The
 * words go into address at the same index as the numeric pair in ranges. getAddress scans the
 * ranges in file order and returns the first one that holds the address.
 */
package grapes.pack.ip;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * IP所在地查询，数据文件ipdata.txt(同包)每行：起始IP 结束IP 地区 区域
 * 返回"地区 区域"，查不到时为"未知 未知"
 */
public class IPSeeker {

	private static IPSeeker instance = new IPSeeker();
	private List<long[]> ranges = new ArrayList<long[]>();
	private List<String> address = new ArrayList<String>();

	private IPSeeker() {
		// A failure while loading is only printed; if the resource is missing, the table stays
		// empty and every query answers 未知 未知.
		try (InputStream in = IPSeeker.class.getResourceAsStream("ipdata.txt")) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Splits into at most four fields, so the last field keeps any spaces it contains.
				String[] part = line.trim().split("\\s+", 4);
				if (part.length < 4 || line.startsWith("#")) continue;
				ranges.add(new long[] { toLong(part[0]), toLong(part[1]) });
				address.add(part[2] + " " + part[3]);
			}
		} catch (Exception e) {
			System.err.println(e);
		}
	}

	public static IPSeeker getInstance() {
		return instance;
	}

	public String getAddress(String ip) {
		long n = toLong(ip);
		// An unparseable address converts to -1, which skips the loop and falls through to the
		// unknown answer.
		for (int i = 0; n >= 0 && i < ranges.size(); i++) {
			if (n >= ranges.get(i)[0] && n <= ranges.get(i)[1]) return address.get(i);
		}
		return "未知 未知";
	}

	private static long toLong(String ip) {
		if (ip == null) return -1;
		String[] part = ip.trim().split("\\.");
		if (part.length != 4) return -1;
		long n = 0;
		try {
			for (String p : part) {
				int v = Integer.parseInt(p);
				if (v < 0 || v > 255) return -1;
				n = n * 256 + v;
			}
		} catch (NumberFormatException e) {
			return -1;
		}
		return n;
	}
}
