/*
 * Parses a multipart/form-data servlet request line by line. Ordinary form fields go into a table,
 * and the bytes of each uploaded file go into parallel arrays indexed by file number. Callers set
 * the allowed suffixes and size limit first, then call setSourceFile once, then read the results
 * through the getters. The first line of the body, trimmed, is taken as the part delimiter. A file
 * that reaches the size limit stops all further parsing and closes the stream.
 */
package grapes.mail.smtp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

public class UploadFile {

	// 保存原始路径
	private String[] sourceFiles = new String[255];

	// 保存文件后缀
	private String[] suffixes = new String[255];

	// 允许上传的文件后缀
	private String allowedSuffix = "*";

	/**
	 * Shared by setSourceFile and readFile, which keep reading from the same position.
	 */
	private ServletInputStream input = null;

	// 每个文件的上传结果
	private String[] descriptions = new String[255];

	// 最大上传文件大小(默认1M)
	private long maxSize = 1048576;

	// 上传文件的个数
	private int count = 0;

	// 缓冲区大小
	private byte[] bytes = new byte[4096];

	// 上传文件数据。如果byte对象为null，则表明传输过程有错。
	private Object[] fileBytes = new Object[255];

	// 是否继续读取，文件超过大小限制时设置为false
	private boolean keepReading = true;

	// 存放表单类型域中内容的哈希表
	private Hashtable<String, String> fields = new Hashtable<>();

	// 分隔行（请求体第一行去掉行尾）
	private String delimiter = null;

	public void setSuffix(String suffixes) {
		allowedSuffix = suffixes;
	}

	public void setSize(long sizeV) {
		maxSize = sizeV;
	}

	// 解析上传请求中的文件和表单内容
	public void setSourceFile(HttpServletRequest request) throws IOException {

		input = request.getInputStream();
		delimiter = null;

		// 当前读到的字节数
		int i = 0;

		// 每行读到的字符串
		String string_lines = "";

		while ((i = input.readLine(bytes, 0, bytes.length)) != -1) {

			string_lines = new String(bytes, 0, i);
			if (delimiter == null) {
				delimiter = string_lines.trim();
			}

			// 取得本地路径与文件名称及类型

			int position = string_lines.indexOf("filename=\"");

			// 判断是否文件上传行
			if (position != -1) {

				// 文件个数已达数组容量，停止解析
				if (count >= sourceFiles.length) {
					break;
				}

				// The name is the text between filename=" and the next quote. count still rises
				// for disallowed files, whose fileBytes entry stays null.
				String strTmp = string_lines.substring(position + 10);

				int index = strTmp.indexOf("\"");

				strTmp = strTmp.substring(0, index);

				sourceFiles[count] = strTmp;

				int lastIndex = sourceFiles[count].lastIndexOf(".");

				// The suffix is the text after the last dot, so a.tar.gz gives gz and a name
				// without a dot gives the whole name.
				suffixes[count] = sourceFiles[count].substring(lastIndex + 1);

				// 判断是否指定后缀
				if (isAllowed(count)) {
					fileBytes[count] = readFile(count);
				}

				count++;
			}

			// 取得表单中元素的名称和填写的资料并放入 fields 中
			else if ((position = string_lines.indexOf("name=\"")) != -1) {

				String strTmp = string_lines.substring(position + 6);

				// Drops the closing quote and CRLF: a line ending name="title"\r\n gives the field
				// name title.
				String toFieldName = strTmp.substring(0, strTmp.length() - 3);

				// Skips the blank line that ends the part headers.
				input.readLine(bytes, 0, bytes.length);

				StringBuffer toFieldValue = new StringBuffer(bytes.length);
				boolean fieldCrlf = false;
				do {
					if ((i = input.readLine(bytes, 0, bytes.length)) == -1) {
						break;
					}

					string_lines = new String(bytes, 0, i);
					if (string_lines.startsWith(delimiter)) {
						break;
					}
					// A line's CRLF is restored only when another value line follows, so the CRLF
					// before the delimiter is not part of the value.
					if (fieldCrlf) {
						toFieldValue.append("\r\n");
					}
					fieldCrlf = string_lines.endsWith("\r\n");
					toFieldValue.append(fieldCrlf ? string_lines.substring(0,
							string_lines.length() - 2) : string_lines);
				} while (true);

				fields.put(toFieldName, toFieldValue.toString());
			}

			if (!keepReading) {
				break;
			}
		}
	}

	// 获取表单的value
	public String getFieldValue(String name) {
		if ((fields == null) || (name == null)) {
			return null;
		}

		return fields.get(name);
	}

	// 获取上传文件的个数
	public int getCount() {
		return count;
	}

	// 获取文件路径
	public String[] getSourceFile() {
		return sourceFiles;
	}

	// 获取每个文件的上传信息
	public String[] getDescription() {
		return descriptions;
	}

	// 获取文件的Byte对象数组
	public Object[] getFilebyte() {
		return fileBytes;
	}

	// 获取文件后缀
	public String[] getSuffix() {
		return suffixes;

	}

	// 判断是否指定后缀文件
	private boolean isAllowed(int i) {
		// Lower-cases the stored suffix, so the match against the allowed list ignores case only
		// on the file side.
		suffixes[i] = suffixes[i].toLowerCase();

		if (sourceFiles[i].equals("")) {
			return false;
		}

		if (allowedSuffix.equals("*")) {
			return true;
		}

		if (!isListed(allowedSuffix, suffixes[i])) {

			descriptions[i] = "Upload error: file type not allowed.";
			return false;
		}
		return true;
	}

	/**
	 * Looks for "." plus the suffix, followed by the end of the list or a non-alphanumeric
	 * character. In ".jpg,.png", jpg matches because a comma follows, while jp fails because g
	 * follows.
	 */
	private static boolean isListed(String list, String suffix) {
		if (suffix.length() == 0) {
			return false;
		}
		String key = "." + suffix;
		int from = list.indexOf(key);
		while (from >= 0) {
			int end = from + key.length();
			if (end == list.length() || !Character.isLetterOrDigit(list.charAt(end))) {
				return true;
			}
			from = list.indexOf(key, from + 1);
		}
		return false;
	}

	private byte[] readFile(int i) {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		try {
			// 当前读取字节数
			int len = 0;
			// 文件大小总量
			long sum = 0;

			String strLines = "";
			while (((len = input.readLine(bytes, 0, bytes.length)) != -1)) {

				strLines = new String(bytes, 0, len);
				if (strLines.indexOf("Content-Type:") != -1) {
					break;
				}
			}

			// After the Content-Type header, this read skips the blank line before the file data.
			input.readLine(bytes, 0, bytes.length);
			boolean pendingCrlf = false;
			while ((len = input.readLine(bytes, 0, bytes.length)) != -1) {

				strLines = new String(bytes, 0, len);
				// 判断上传文件数据内容是否完毕
				if (strLines.startsWith(delimiter)) {
					break;
				}

				// Each line's CRLF is held back until the next line arrives, so the CRLF preceding
				// the delimiter is dropped from the file.
				if (pendingCrlf) {
					result.write('\r');
					result.write('\n');
				}
				pendingCrlf = len >= 2 && bytes[len - 2] == '\r'
						&& bytes[len - 1] == '\n';
				result.write(bytes, 0, pendingCrlf ? len - 2 : len);
				// Counts raw line lengths including CRLF. Reaching maxSize marks the file too
				// large and stops parsing.
				sum += len;
				// 判断文件大小是否在允许范围
				if (sum >= maxSize) {

					descriptions[count] = "Upload error: file is too large ["
							+ sourceFiles[count] + "].";

					keepReading = false;
					break;
				}
			}
			if (keepReading) {
				descriptions[count] = "Success";
			}

			if (!keepReading) {
				input.close();// 中断上传，关闭连接
				return null;
			}

		} catch (IOException ex) {
			// On a read error the description holds the exception text and fileBytes gets null.
			descriptions[i] = ex.toString();
			return null;
		}
		return result.toByteArray();
	}

}
