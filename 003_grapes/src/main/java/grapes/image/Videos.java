/*
 * Wraps an external ffmpeg executable, whose path comes from the constructor, to read a video's
 * duration and bitrate and to grab a JPEG or GIF thumbnail. Each public method first checks that
 * both the ffmpeg file and the video exist. It then builds an argument list, starts the process
 * and reads its error stream to the end, because that is where ffmpeg writes its report. videoInfo
 * parses that text with a regular expression and turns the duration into seconds through
 * getDuralen. The videoThumb overloads all funnel into the six-argument version, which fills in
 * defaults for missing values.
 */
package grapes.image;

import grapes.Files;
import grapes.Grapes;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Videos 视频处理工具类
 *
 */

public class Videos {

	/**
	 * Set only by the one-argument constructor; every method resolves it with new File and checks
	 * that the file exists before running anything.
	 */
	private String ffmpegPath = null;

	public Videos(){}

	public Videos(String ffmpegPath){
		this.ffmpegPath = ffmpegPath;
	}

	/**
	 * videoinfo 视频信息
	 * @param videoPath 影片路径
	 * @return Map 信息
	 *         dura 总时长
	 *         start 开始时间
	 *         duralen 时长秒
	 *         bitrate 比特率
	 *         size 大小
	 *         length 长度
	 */
	public Map<String,String> videoInfo(String videoPath){
		// Stays null, and is returned as null, when ffmpeg or the video is missing or when the
		// output holds no matching Duration line.
		Map<String,String> map = null;
		File file = new File(ffmpegPath);
		if(!file.exists()) {
			System.err.println("ffmpeg not exist[" + ffmpegPath + "]");
			return map;
		}
		File video = new File(videoPath);
		if(!video.exists()) {
			System.err.println("video not exist[" + videoPath + "]");
			return map;
		}
		List<String> commands = new ArrayList<String>();
		commands.add(file.getAbsolutePath());
		commands.add("-i");
		commands.add(video.getAbsolutePath());
		System.out.println(commands.toString());
		try {
			ProcessBuilder builder = new ProcessBuilder();
			builder.command(commands);
			Process process = builder.start();
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			StringBuffer sb = new StringBuffer();
			String sline ="";
			// Lines are appended without separators, so the pattern below runs over one long
			// string.
			while((sline = br.readLine()) != null){
				sb.append(sline);
			}
			br.close();
			System.out.println(sb.toString());
			// FFMPEG输出
//			Duration: 00:00:05.60, start: 0.000000, bitrate: 2331 kb/s
//			Stream #0.0(eng): Video: h264 (High), yuv420p, 1680x720, 2257 kb/s, 59.94 fps, 59.94 tbr, 60k tbn, 119.88 tbc
//			Stream #0.1(eng): Audio: aac, 48000 Hz, stereo, s16, 72 kb/s
			Matcher matcher = Pattern.compile("Duration: (.*?), start: (.*?), bitrate: (\\d*) kb\\/s").matcher(sb.toString());
			// For the sample output above, group 1 is 00:00:05.60, group 2 is 0.000000 and group 3
			// is 2331, so duralen becomes 6; length is the raw file size in bytes, while size is
			// the same value passed through Files.getFileSizeUnit.
			if(matcher.find()) {
				map = new HashMap<String,String>();
				map.put("dura",matcher.group(1));
				map.put("start",matcher.group(2));
				map.put("bitrate",matcher.group(3));
				map.put("duralen",getDuralen(matcher.group(1)) + "");
				map.put("size",Files.getFileSizeUnit(video.length()) + "");
				map.put("length",video.length()+"");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}

	public boolean videoThumb(String videoPath,String thumbPath,String seek,String duration,String size,String format){
		boolean result = true;
		String newFormat = "mjpeg";
		// A missing video or output path fails at once. Seek defaults to 5, duration to 0.001 and
		// size to 640x360, and any format other than gif, in any case, gives mjpeg.
		if(Grapes.isEmpty(videoPath)) return false;
		if(Grapes.isEmpty(thumbPath)) return false;
		if(Grapes.isEmpty(seek)) seek = "5";
		if(Grapes.isEmpty(duration)) duration = "0.001";
		if(Grapes.isEmpty(size)) size = "640x360";
		if(Grapes.isNotEmpty(format) && format.equalsIgnoreCase("gif")) newFormat = "gif";
		File file = new File(ffmpegPath);
		if(!file.exists()) {
			System.err.println("ffmpeg not exist[" + ffmpegPath + "]");
			return false;
		}
		File video = new File(videoPath);
		if(!video.exists()) {
			System.err.println("video not exist[" + videoPath + "]");
			return false;
		}
		File thumb = new File(thumbPath);
		List<String> commands = new ArrayList<String>();
		commands.add(file.getAbsolutePath());
		// -ss and -t come before -i, so they apply to reading the input.
		commands.add("-ss");// 时间
		commands.add(seek);
		commands.add("-t");// 时长
		commands.add(duration);
		commands.add("-i");
		commands.add(video.getAbsolutePath());

		// -y lets ffmpeg overwrite an existing thumbnail file without asking.
		commands.add("-y");
		commands.add("-f");
		commands.add(newFormat);  // mjpeg 或 gif
		commands.add("-s");
		commands.add(size); // 分辨率
		commands.add(thumb.getAbsolutePath());
		System.out.println(commands.toString());

		ProcessBuilder builder = new ProcessBuilder();
		builder.command(commands);
		try {
			Process process = builder.start();
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			StringBuffer sb = new StringBuffer();
			String sline ="";
			// Reading until end of stream makes the call wait for ffmpeg to close its error
			// output. The returned flag turns false only when starting the process or reading
			// throws IOException.
			while((sline = br.readLine()) != null){
				sb.append(sline);
			}
			br.close();
		} catch (IOException e) {
			result = false;
		}
		return result;
	}

	public boolean videoThumb(String videoPath,String thumbPath,String seek,String size){
		return videoThumb(videoPath,thumbPath,seek,null,size,null);
	}

	public boolean videoThumb(String videoPath,String thumbPath,String seek){
		return videoThumb(videoPath,thumbPath,seek,null,null,null);
	}

	/**
	 * Converts an ffmpeg H:MM:SS.ss string to whole seconds and expects at least three
	 * colon-separated fields. For example, 01:02:05.60 gives 3600 + 120 + round(5.60) = 3726. The
	 * compareTo checks compare strings, so a field such as 00 still passes and adds zero.
	 */
	public static int getDuralen(String dura){
		int result = 0;
		String[] duras = dura.split(":");
		if(duras[0].compareTo("0") > 0){
			result += Integer.valueOf(duras[0])* 60 * 60;
		}
		if(duras[1].compareTo("0") > 0){
			result += Integer.valueOf(duras[1])* 60;
		}
		if(duras[2].compareTo("0") > 0){
			result += Math.round(Float.valueOf(duras[2]));
		}
		return result;
	}


}
