/*
 * Reports facts about the machine the program runs on: JVM and OS system properties, MAC addresses
 * and IP addresses. System properties are read once into static constants when the class loads,
 * through getSystemProperty. getMac picks the Windows or Linux MAC reader by OS_NAME, and each
 * reader runs a shell command and scans its standard output line by line. getIP resolves a given
 * host name, or finds a local address with InetAddress on Windows and getLinuxIP elsewhere.
 */
package grapes.tools;

import grapes.Grapes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * 服务器操作相关功能实现
 */
public class Server {

	/**
	 * Each constant is read once at class initialisation, so later changes to the system
	 * properties are not seen; a value is null when the property is unset or access is denied.
	 */
	public static final String OS_ARCH = getSystemProperty("os.arch");
	public static final String OS_NAME = getSystemProperty("os.name");
	public static final String OS_VERSION = getSystemProperty("os.version");
	public static final String PATH_SEPARATOR = getSystemProperty("path.separator");//路径分隔符

	/**
	 * Reads user.country first and uses user.region only when user.country is null.
	 */
	public static final String USER_COUNTRY = getSystemProperty("user.country") == null ? getSystemProperty("user.region")
			: getSystemProperty("user.country");
	public static final String USER_LANGUAGE = getSystemProperty("user.language");
	public static final String USER_DIR = getSystemProperty("user.dir");//用户的当前工作目录
	public static final String USER_HOME = getSystemProperty("user.home");//用户的主目录
	public static final String USER_NAME = getSystemProperty("user.name");//用户的账户名称
	public static final String USER_TIMEZONE = getSystemProperty("user.timezone");

	public static final String JAVA_HOME = getSystemProperty("java.home");
	public static final String JAVA_IO_TMPDIR = getSystemProperty("java.io.tmpdir"); 
	public static final String JAVA_LIBRARY_PATH = getSystemProperty("java.library.path"); //类加载器用来查找本地库的路径
	public static final String JAVA_VERSION = getSystemProperty("java.version");
	public static final String JAVA_VM_NAME = getSystemProperty("java.vm.name");
	public static final String JAVA_VM_INFO = getSystemProperty("java.vm.info");
	public static final String JAVA_VM_VENDOR = getSystemProperty("java.vm.vendor");
	public static final String JAVA_VENDOR_URL = getSystemProperty("java.vendor.url");//Java vendor URL
	public static final String JAVA_VM_VERSION = getSystemProperty("java.vm.version");
	public static final String JAVA_CLASS_PATH = getSystemProperty("java.class.path"); //类路径
	public static final String JAVA_CLASS_VERSION = getSystemProperty("java.class.version"); //Java类格式版本号

	/**
	 * 提供系统property的安全访问
	 * 
	 * @param property 属性名
	 * @return System.getProperty(property)的值； 若访问被拒绝，返回 null
	 */
	public static String getSystemProperty(final String property) {
		// Only SecurityException is caught. The message goes to stderr and the caller gets null,
		// the same result as an unset property.
		try {
			return System.getProperty(property);
		} catch (SecurityException ex) {
			// we are not allowed to look at this property
			System.err.println("Security Exception：the system property '" + property + "'; the property value will default to null.");
			return null;
		}
	}

	/**
	 * Windows通过CMD操作获取MAC地址
	 * 
	 * @return
	 */
	public static List<String> getMacWindows(){
		// Runs "ipconfig /all" and keeps the text after the first colon on every line whose
		// lowercase form contains "physical address", so there is one entry per adapter. An
		// IOException is printed and yields whatever was collected so far, possibly an empty list.
		List<String> mac = new ArrayList<String>();
		Process pro = null;
		Runtime r = Runtime.getRuntime();
		try {
			String command = "ipconfig /all";
			pro = r.exec(command);
			BufferedReader in = new BufferedReader(
				new InputStreamReader(pro.getInputStream()));
			String line = "";
			int index = -1;
			String row = "physical address";
			while ((line = in.readLine()) != null) {
				if (line.toLowerCase().indexOf(row) >= 0) {
					index = line.indexOf(":");
					if (index >= 0) {
						// For a line such as "Physical Address. . . : X", the text after index + 1
						// is trimmed, giving "X".
						mac.add(line.substring(index + 1).trim());
					}
				} 
			}
			in.close();
		} catch (IOException e) {
			System.err.println(e);
		}
		return mac;
	}
	/**
	 * Windows通过IP获取MAC地址
	 * @param ip IP地址
	 * @return
	 */
	public static List<String> getMacWindowsIP(String ip){
		List<String> mac = new ArrayList<String>();
		Process pro = null;
		Runtime r = Runtime.getRuntime();
		try {
			// IP作为单独参数传入，避免被拆分为额外的命令参数
			String[] command = { "nbtstat", "-A", String.valueOf(ip) };
			pro = r.exec(command);
			BufferedReader in = new BufferedReader(
				new InputStreamReader(pro.getInputStream()));
			String line = "";
			int index = -1;
			String row = "mac address";
			while ((line = in.readLine()) != null) {
				index = line.toLowerCase().indexOf(row);
				if (index >= 0) {
					// The offset 14 skips the 11 characters of "mac address" plus the next three
					// characters, so a line "MAC Address = X" yields "X".
					mac.add(line.substring(index + 14, line.length()).trim());
					// Only the first matching line is kept, so the list holds at most one entry.
					break;
				}
			}
			in.close();
		} catch (IOException e) {
			System.err.println(e);
		}
		return mac;
	}
	
	/**
	 * Linux通过CMD命令获取MAC地址
	 * @return
	 */
	public static List<String> getMacLinux() {
		// Scans ifconfig output for the "HWaddr" label or the localized label "硬件地址" and keeps the
		// text after it. An IOException is printed to stderr and a possibly empty list is
		// returned.
		List<String> mac = new ArrayList<String>();
		Process pro = null;
		Runtime r = Runtime.getRuntime();
		try {
			String command = "ifconfig";
			pro = r.exec(command);
			BufferedReader in = new BufferedReader(
				new InputStreamReader(pro.getInputStream()));
			String line = "";
			int index = -1;
			String row = "HWaddr";
			while ((line = in.readLine()) != null) {
				index = line.indexOf(row);
				if (index >= 0) {
					// The + 1 skips the single separator character after the label. The continue
					// stops the same line from also being tested against the second label.
					mac.add(line.substring(index + row.length() + 1).trim());
					continue;
				}
				index = line.indexOf("硬件地址");
				if (index >= 0) {
					mac.add(line.substring(index + "硬件地址".length() + 1).trim());
				}
			}
			in.close();
		} catch (IOException e) {
			System.err.println(e);
		}
		return mac;
	}

	/**
	 * 获得当前操作系统的的MAC地址
	 * 
	 * @param isLocal 是否本地地址
	 * @return String
	 */
	public static String getMac(boolean isLocal) {
		String mac = "";
		List<String> macList = null;
		// The OS test is a case-insensitive prefix match on os.name, so only names starting with
		// "windows" use ipconfig, and every other OS uses ifconfig.
		if (OS_NAME.toLowerCase().startsWith("windows")) {
			macList = getMacWindows();
		} else {
			macList = getMacLinux();
		}
		// mac列表，理论只有一个有效本地地址，但可能存在多个执行结果为空（null）
		if (macList.size() > 0) {
			if (isLocal) {
				// List.toString joins every entry, so two addresses come back as "[A, B]" rather
				// than a single value.
				return macList.toString(); // 本地地址
			}
			return macList.get(0); // 第一个MAC地址（一般为默认外部地址）
		}
		// An empty list gives "".
		return mac;
	}
	
	/**
	 * 获得当前操作系统的的MAC地址
	 * @return String
	 */
	public static String getMac() {
		return getMac(false);
	}

	/**
	 * 获得指定服务器的IP地址
	 * 
	 * @param hostName 服务器名称；例如www.baidu.com，本地服务可以为空或者localhost
	 * @return
	 */
	public static String getIP(String hostName) {
		String ip = "";
		try {
			if(Grapes.isEmpty(hostName)){
				if (OS_NAME.toLowerCase().startsWith("windows")) {
					ip = InetAddress.getLocalHost().getHostAddress();
				}else{
					ip = getLinuxIP();
				}
			}else{
				InetAddress address = null;
				if (hostName.startsWith("http://")) {
					hostName = Grapes.substringCenter(hostName, "http://", null);
				}
				if (hostName.startsWith("https://")) {
					hostName = Grapes.substringCenter(hostName, "https://", null);
				}
				address = InetAddress.getByName(hostName);
				if(Grapes.isNotEmpty(address)){
					// InetAddress.toString has the form "hostname/literal", so element 1 after
					// splitting on "/" is the numeric address.
					String[] assress =Grapes.split(address.toString(), "/");
					if(Grapes.isNotEmpty(assress)&&assress.length>=2){
						ip = assress[1];
					}else{
						ip = address.toString();
					}
				}
			}
		} catch (UnknownHostException ex) {
		}
		return ip;
	}

	/**
	 * 获得当前服务器IP地址
	 * @return
	 */
	public static String getServerIP(){
		// Passing null sends getIP down its local-address branch.
		return getIP(null);
	}
	
	/**
	 * 获取当前服务器IP地址
	 * @return
	 */
	public static String getLinuxIP() {
		// Walks every non-docker, non-"lo" interface and every non-loopback address on it. Because
		// ip is overwritten on each match, the last qualifying address in enumeration order is
		// returned, or "" if none qualifies or a SocketException occurs.
		String ip = "";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				String name = intf.getName();
				// Any interface whose name contains "docker", or whose name starts with the
				// loopback name "lo", is skipped.
				if (!name.contains("docker") && !name.startsWith("lo")) {
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							String ipaddress = inetAddress.getHostAddress().toString();
							// Rejects IPv6-looking text: any address containing "::", "0:0:" or
							// "fe80" is skipped, so normally only IPv4 addresses are returned.
							if (!ipaddress.contains("::") && !ipaddress.contains("0:0:") && !ipaddress.contains("fe80")) {
								ip = ipaddress;
							}
						}
					}
				}
			}
		} catch (SocketException ex) {
		}
		return ip;
	}
}
