/*
 * Holds one process name given at construction; there is no setter.
 */
package com.dalvilia.mcm.data;

/**
 * 확인할 프로세스 정보
 */
public class ProcessData {
	private String mProcessName;

	public ProcessData(String processName) {
		mProcessName = processName;
	}

	public String getProcessName() {
		return mProcessName;
	}
}
