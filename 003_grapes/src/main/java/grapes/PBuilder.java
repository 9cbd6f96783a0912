package grapes;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/*
 * 外部调用命令集
 */
public class PBuilder {
	private String info = "", errInfo = "";
	private Map<String, String> environment = new HashMap<String, String>();

	public String getInfo() {
		return info;
	}

	public String getErrInfo() {
		return errInfo;
	}

	public Map<String, String> getEnvi() {
		return environment;
	}

	public String getEnviValue(String key) {
		// An empty map is first filled by a run, which replaces it with a process builder's
		// environment.
		if (Grapes.isEmpty(environment))
			this.run("");
		// The key lookup ignores case, and the first matching key wins.
		for (String tempKey : environment.keySet())
			if (tempKey.equalsIgnoreCase(key))
				return environment.get(tempKey).toString();
		return null;
	}

	// 追加n个环境变量值
	public void setEnviValue(Map<String, String> enviMap) {
		if (Grapes.isNotEmpty(enviMap)) {
			for (String key : enviMap.keySet())
				if(Grapes.isNotEmpty(environment.get(key))){
					// An existing value is extended with ";" instead of replaced: PATH "x" plus
					// "y" becomes "x;y".
					environment.put(key, environment.get(key)+";"+enviMap.get(key));
				}else{
					environment.put(key, enviMap.get(key));
				}
		}
	}

	public String getStream(InputStream inputStream) {
		StringBuffer content = new StringBuffer();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				inputStream));
		try {
			// Lines are joined without line breaks.
			for (String line = ""; (line = in.readLine()) != null;)
				content.append(line);
			in.close();
		} catch (IOException e) {
			System.err.println(e);
		}
		return content.toString();
	}

	/**
	 * 外部调用命令示例-可指定执行目录
	 * 
	 * @param command
	 *            : 执行命令;<br>
	 *            String[] {"java", tempfile.getPath()} <br>
	 *            String {"java " + tempfile.getPath()} <br>
	 * @param dirPath
	 *            : 执行目录
	 * @param enviMap
	 *            : 环境变量 如:CLASSPATH gc
	 *            log="C:\\Program Files\\Java\\jre1.6.0_45\\lib" <br>
	 */
	public boolean run(String[] command, String dirPath,
			Map<String, String> enviMap) {
		try {
			ProcessBuilder builder = null;
			if (Grapes.isNotEmpty(command)) {
				builder = new ProcessBuilder(command);
			} else {
				builder = new ProcessBuilder();
			}
			if (Grapes.isNotEmpty(dirPath))
				builder.directory(Files.getFile(dirPath));
			// 合并ErrorStream变量流
			builder.redirectErrorStream(true);
			// The builder's own environment map replaces the field before enviMap is applied, so
			// additions reach the child process.
			environment = builder.environment();
			if (Grapes.isNotEmpty(enviMap)) {
				this.setEnviValue(enviMap);
			}
			// 执行外部命令
			Process process = null;
			try {
				process = builder.start();// 启动外部命令
				// Output is read fully before waitFor so the child does not block on a full output
				// pipe.
				info = getStream(process.getInputStream());// 获取信息
				int exitValue = process.waitFor();// 等待外部程序结束
				if (exitValue != 0) {
					if (process.exitValue() != 0) {
						return false;
					} else {
						// 返回错误信息
						errInfo = getStream(process.getErrorStream());
						return false;
					}
				} else {
					// True only when the command exits with 0; any exception also gives false.
					return true;
				}
			} catch (IOException e) {
			} finally {
				if (process != null) {
					closeQuietly(process.getOutputStream());
					closeQuietly(process.getInputStream());
					closeQuietly(process.getErrorStream());
					process.destroy();
				}
			}
			return false;
		} catch (Exception excp) {
			return false;
		}
	}

	/**
	 * 外部调用命令示例-可指定执行目录
	 * 
	 * @param command
	 *            : 执行命令;<br>
	 *            String[] {"java", tempfile.getPath()} <br>
	 *            String {"java " + tempfile.getPath()} <br>
	 * @param dirPath
	 *            : 执行目录
	 */
	public boolean run(String[] command, String dirPath) {
		return run(command, dirPath, null);
	}

	private static void closeQuietly(Closeable stream) {
		try {
			stream.close();
		} catch (IOException e) {
		}
	}

	/**
	 * 外部调用命令示例 不设置执行目录
	 * 
	 * @param command
	 *            : 执行命令;<br>
	 *            String[] {"java", tempfile.getPath()} <br>
	 *            String {"java " + tempfile.getPath()} <br>
	 *            <br>
	 */
	public boolean run(String[] command) {
		return run((String[]) command, null, null);
	}

	/**
	 * 外部调用命令示例-可指定执行目录
	 * 
	 * @param command
	 *            : 执行命令;<br>
	 *            String[] {"java", tempfile.getPath()} <br>
	 *            String {"java " + tempfile.getPath()} <br>
	 *            <br>
	 * @param dirPath
	 *            : 执行目录
	 * @param enviMap
	 *            : 环境变量 如:CLASSPATH gc
	 *            log="C:\\Program Files\\Java\\jre1.6.0_45\\lib" <br>
	 */
	public boolean run(String command, String dirPath, Map<String, String> enviMap) {
		// The trimmed command is split at spaces; use the array form for arguments that contain
		// spaces.
		return run(Grapes.split(command.trim(), "\\ "),dirPath,enviMap);
	}


	/**
	 * 外部调用命令示例-可指定执行目录
	 * 
	 * @param command
	 *            : 执行命令;<br>
	 *            String[] {"java", tempfile.getPath()} <br>
	 *            String {"java " + tempfile.getPath()} <br>
	 *            <br>
	 * @param dirPath
	 *            : 执行目录
	 */
	public boolean run(String command, String dirPath) {
		return run(command, dirPath, null);
	}

	/**
	 * 外部调用命令示例 不设置执行目录
	 * 
	 * @param command
	 *            : 执行命令;<br>
	 *            String[] {"java", tempfile.getPath()} <br>
	 *            String {"java " + tempfile.getPath()} <br>
	 *            <br>
	 */
	public boolean run(String command) {
		return run(command, null);
	}

}
