package com.dalvilia.common.shell;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 쉘 명령 실행
 */
public class Shell {

	public static class SH {
		/**
		 * sh 로 명령을 실행하고 표준 출력을 줄 단위로 돌려준다. 실행할 수 없으면 null.
		 */
		public static List<String> run(String command) {
			try {
				Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
				List<String> lines = new ArrayList<String>();
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null)
					lines.add(line);
				reader.close();
				process.waitFor();
				return lines;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}
}
