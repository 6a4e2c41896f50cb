package com.sap.performance.android.lib.intervals;

import android.os.Debug;
import android.util.Log;

import com.sap.performance.android.lib.PerformanceAgent;
import com.sap.performance.android.lib.PerformanceAgentImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements a measurement interval, which measures the method trace,
 * the memory trace and the elapsed time, cpu time of the Android application
 *
 * 07-10 18:09:51.812: V/dalvikvm(4644): GC_CONCURRENT freed 100K, 73% free 1202K/4363K, external 484K/525K, paused 3ms+11ms
 */
public class TotalInterval extends BaseInterval {

	private Date startdate;
	private SimpleDateFormat dateFormatter = new SimpleDateFormat(
			"MM-dd HH:mm:ss");
	private int allocMemStart = 0;
	private int allocMem = 0;
	private int sizeMem = 0;
	private long sumFreed = 0;
	/**
	 * False until stop. Tells getAllocationMemory whether to store the start value or the end
	 * values.
	 */
	boolean end = false;
	
	/**
	 * Constructor
	 * 
	 * @param name
	 *            name of the measurement interval
	 */
	public TotalInterval(String name) {
		super(name, IntervalsType.EndToEnd.toString());
	}


	/**
	 * Starts a measurement interval, which means enabling the memory
	 * and method trace if needed enabled and
	 * to begin measuring the elapsed time and cpu time.
	 */
	@Override
	public void start() {

		// Only logcat lines stamped after this moment are counted as freed memory.
		this.startdate = new Date();
	
		
		PerformanceAgent pfAgent = PerformanceAgentImpl
				.getInstance();
		
		// The dumpsys read sleeps 2 s. It runs before super.start, so this wait is not part of the
		// measured elapsed or CPU time.
		if (pfAgent.isMemoryTrace()) {	
			Debug.MemoryInfo mi = new Debug.MemoryInfo();
			Debug.getMemoryInfo(mi);
			
			try {
				int pid = android.os.Process.myPid();
			
				// get dumpsys infos
				final String cmd = "/system/bin/dumpsys meminfo " + pid;
				Process p2 = Runtime.getRuntime().exec(cmd);
				this.getAllocationMemory(p2, end);

			} catch (IOException e) {
				Log.v("PerformanceAgent", e.getMessage());
			}

		}

		if (pfAgent.isMethodTrace()) {
			Debug.startMethodTracing();
		}
		
		
		// Initialize counters
		values.put(KpiConstants.MEMORY_MAX.toString(), 0L);  // memory [kb]
		// Put before super.start so these two keys come first in the insertion-ordered counters.
		values.put(KpiConstants.MEMORY_ALLOCATED.toString(), 0L);  // memory [kb]
		
		super.start();
	}

	/**
	 * Stops a measurement interval, which means disabling the memory
	 * and method trace if needed enabled and
	 * stopping measuring the elapsed time and cpu time. 
	 * 
	 */
	@Override
	public void stop()  throws Exception{
		// Timing is stopped first so the 2 s dumpsys wait and the 1 s logcat wait below are not
		// measured.
		super.stop();
		// From here on, getAllocationMemory stores the end allocation and the heap size.
		end = true;

		PerformanceAgent pfAgent = PerformanceAgentImpl.getInstance();

		if (pfAgent.isMemoryTrace()) {
			Debug.MemoryInfo mi = new Debug.MemoryInfo();
			Debug.getMemoryInfo(mi);

			int pid = android.os.Process.myPid();

			// get dumpsys infos
			final String cmd = "/system/bin/dumpsys meminfo " + pid;
			Process p2 = Runtime.getRuntime().exec(cmd);
			this.getAllocationMemory(p2, end);

			// get logcat infos
			final String catcmd = "/system/bin/logcat -b main -v time dalvikvm:D *:S";
			Date endDate = new Date();
			Process p1 = Runtime.getRuntime().exec(catcmd);
			long freedMem = getFreedMemory(endDate, p1, sumFreed);
			sumFreed = freedMem;

			// Result in KB: allocated at the end, minus allocated at the start, plus freed bytes /
			// 1024. Example: 510 at start, 561 at end and 102400 bytes freed give 51 + 100 = 151.
			long tmp = allocMem - allocMemStart + (sumFreed / 1024);
			
			this.values.put(KpiConstants.MEMORY_MAX.toString(), new Long(sizeMem));
			this.values.put(KpiConstants.MEMORY_ALLOCATED.toString(), new Long(tmp));
			
			// Memory and method tracing are switched off on the agent after one stop. A later
			// interval traces only if they are enabled again.
			PerformanceAgentImpl.getInstance().disableMemoryTrace();
		} else {
			this.values.put(KpiConstants.MEMORY_MAX.toString(), new Long(0));
			this.values.put(KpiConstants.MEMORY_ALLOCATED.toString(), new Long(0));
		}

		if (pfAgent.isMethodTrace()) {
			Debug.stopMethodTracing();
			PerformanceAgentImpl.getInstance().disableMethodTrace();
		}

	}

	/**
	 * reads the garbage collector messages from the logcat process
	 * 
	 * @param enddate
	 *            end time of the interval as Date object
	 * @param p
	 *            logcat process
	 * @param sum
	 *            freed memory counted so far in byte
	 * @return count of freed memory information in byte as long
	 * 
	 *         07-10 18:09:51.812: V/dalvikvm(4644): GC_CONCURRENT freed 100K,
	 *         73% free 1202K/4363K, external 484K/525K, paused 3ms+11ms
	 *
	 */
	private long getFreedMemory(Date enddate, Process p, long sum)
			throws InterruptedException, ParseException {
		String line = "";

		try {
			BufferedReader input = new BufferedReader(new InputStreamReader(
					p.getInputStream()));
			// Gives logcat time to dump its buffer. The loop reads only while data is ready, so it
			// never blocks on the live stream.
			Thread.sleep(1000);

			while (line != null && input.ready()) {
				line = input.readLine();

				if (line != null) {
					if (line.contains("): GC_")) {
						// Splitting on "." leaves "07-10 18:09:51" in d[0] for dateFormatter.
						// Logcat lines carry no year, so the start year is copied in.
						String[] d = line.split("\\.");

						Date logdate;
						logdate = dateFormatter.parse(d[0]);
						logdate.setYear(startdate.getYear());

						if (logdate.after(startdate)) {
							if (logdate.before(enddate)) {

								// Only GC lines from this process's pid that fall strictly between
								// start and end are summed.
								if (line.matches(".*dalvikvm\\(\\s*"
										+ android.os.Process.myPid()
										+ "\\).*")) {

									// "freed 100K," gives 100, which is 102400 bytes. A leading
									// "<", as in "<1K", is dropped.
									String[] str = line
											.split("\\): GC_.*freed ");
									String[] tmp = str[1].split("K,");
									int freedmem = Integer.parseInt(tmp[0]
											.replace("<", ""));
									long freedMem = (long) (freedmem * 1024);
									sum += freedMem;
								}
							}
						}
					}
				}
			}
			input.close();
			p.destroy();

		} catch (IOException e) {
			Log.v("PerformanceAgent", e.getMessage());
		}

		return sum;
	}

	/**
	 * reads the meminfo output of the dumpsys process
	 * 
	 * @param p
	 *            dumpsys meminfo process
	 * @param end
	 *            false to store the allocated memory at the start of the interval,
	 *            true to store the allocated and the heap size at its end
	 * 
	 *         Allocated memory per heap: size: 1363K used: 510K rss: 3792K pss:
	 *         645K uss: 1456K allocated: 561K free: 154K (before CG) active:
	 *         409K (before CG)
	 *
	 */
	private void getAllocationMemory(Process p, boolean end) {

		String line = "";
		BufferedReader input;
		try {
			input = new BufferedReader(new InputStreamReader(p.getInputStream()));
			try {
				// Waits for dumpsys to produce its output. The loop below reads only what is ready
				// and does not block.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Log.v("PerformanceAgent", e.getMessage());		
			}

			while (line != null && input.ready()) {
				line = input.readLine();
				if (line.matches("\\s*allocated:.*")) {
					// The first number after the label is skipped and the next token is taken. For
					// "allocated:  3563  3390  N/A" the value is 3390.
					String[] memory = line.split("allocated:")[1].trim().split("^\\d*");
					String allocatedString = memory[1].trim().split("\\s")[0]
							.trim();
					if (end == false)
						allocMemStart = Integer.parseInt(allocatedString);
					else
						allocMem = Integer.parseInt(allocatedString);
				}
				// The heap size is read only at the end, using the same column rule.
				if (end == true) {
					if (line.matches("\\s*size:.*")) {
						String[] memory = line.split("size:")[1].trim().split("^\\d*");
						String sizeString = memory[1].trim().split("\\s")[0].trim();
						sizeMem = Integer.parseInt(sizeString);
					}
				}
			}
			input.close();
			p.destroy();
		} catch (IOException ex) {
			Log.v("PerformanceAgent", ex.getMessage());
		}
	}

}
