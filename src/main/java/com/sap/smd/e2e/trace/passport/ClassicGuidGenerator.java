/*
 * Builds time-based 128-bit identifiers in the version 1 layout and returns them as 16 raw bytes,
 * as 32 hex characters, or as those characters in 32 bytes. Each generate method creates a new
 * GUID. Its constructor takes a unique 60-bit timestamp from gettimestamp and packs it, a random
 * clock sequence and a node identifier into two longs, which the conversion methods then read out
 * big-endian. The per-millisecond counters are static fields that all instances share, and they
 * are guarded by the synchronized gettimestamp.
 */
package com.sap.smd.e2e.trace.passport;

import java.security.SecureRandom;
import java.util.Random;

public class ClassicGuidGenerator implements IGuidGenerator {
	
	static {
		// Runs when the outer class first loads, before any GUID can be created, so the generate
		// methods always take the clusterId branch; the cast keeps only the low 32 bits of the
		// millisecond clock.
		GUID.setClusterId((int)System.currentTimeMillis());
	}

	/**
	 * Bytes 0-7 come from rephigh and bytes 8-15 from replow.
	 */
	public byte[] generate16byteGuidBytes(){
		return new GUID().toBytes();
	}

	public byte[] generate32byteGuidBytes(){
		byte[] retVal = new byte[32];
		// The hex form is 32 characters with no hyphens, so it fills all 32 bytes.
		System.arraycopy(new GUID().toHexString().getBytes(), 0, retVal, 0, 32);
		return retVal;
	}

	public String generate32byteGuidHex(){
		// Lower-case and without hyphens; toString gives the hyphenated 36-character form.
		return new GUID().toHexString();
	}

	public String generate16byteGuidHex(){
		return null;
	}
	
	// Time based GUID using the cluster id (or the class load time) as node identifier
	private static class GUID {

		public static final int VERSION_TIME = 1;

		private static int clusterId = -1;

		private static boolean clusterIdSet = false;
		/**
		 * Slot within the current millisecond, from 0 to 9999; it is added to the timestamp so
		 * that ids made in the same millisecond differ.
		 */
		private static short lcount = 0;

		/**
		 * Number of ids already issued in the current millisecond; at 9999 gettimestamp waits for
		 * the clock to move on.
		 */
		private static short waitCount = 0;

		// node identifier used when no cluster id has been set
		private static long nodeaddress = System.currentTimeMillis();

		/**
		 * Millisecond of the last timestamp handed out, starting at class load time.
		 */
		private static long ltime = System.currentTimeMillis();

		private static Random rand = new SecureRandom();

		//following are most signif part of uuid
		private long rephigh = 0;
		//following are least signific part of uuid
		private long replow = 0;

		//default constructor creates time based guid
		public GUID(){
			genguidbytime();
		}

		//generate UUID based on time
		private void genguidbytime(){
			// This local shadows the static ltime. In rephigh, the timestamp's low 32 bits go to
			// bits 63-32, its bits 47-32 move down 16 to bits 31-16, 0x1000 puts version 1 in bits
			// 15-12, and its bits 59-48 move down 48 to bits 11-0.
			long ltime = gettimestamp();
			// time low, time mid, version 1 and time high
			rephigh = ((ltime & 0x0fff000000000000L) >> 48) | 
					(((ltime & 0x00000000ffffffffL) << 32) | 
					0x1000L | 
					((ltime & 0x0000ffff00000000L) >> 16));

			// nextInt(0x4FFF) yields 0 to 0x4FFE, which lands in bits 63-48, and the OR forces bit
			// 63 on. The mask after widening keeps a negative clusterId from sign-extending over
			// those bits, so -2 becomes 0x00000000fffffffe.
			if (clusterIdSet) {
				// random clock sequence with variant bit, followed by the node identifier
				replow = ((long)(rand.nextInt(0x4FFF)) << 48) | 0x8000000000000000L | (0x00000000ffffffffL & clusterId);
			}
			else {
				// random clock sequence with variant bit, followed by the node identifier
				replow = ((long)(rand.nextInt(0x4FFF)) << 48) | 0x8000000000000000L | nodeaddress;
			}
		}
		
		// 60 bit timestamp in 100ns units since the UUID epoch, made unique per call
		private static synchronized long gettimestamp() {

			// Synchronized on the GUID class, so the read, compare and update of ltime, lcount and
			// waitCount happen as one step across threads.
			long ltime1 = System.currentTimeMillis();
			while (true) {
				if (ltime1 == ltime) {					
					if (waitCount >= 9999) {
						// counter exhausted for this millisecond, wait for the next one
						try {
							// After the sleep, the loop rereads the clock and tries again.
							Thread.sleep(1);
						} catch (InterruptedException e) {
							// ignored
						} 
					} else {
						waitCount++;
						GUID.waitCount = waitCount;

						// Wrapping at 9999 keeps lcount below 10000, inside the current
						// millisecond's 100 ns slots.
						if (++lcount > 9999)
							lcount = 0;

						// The offset moves Unix-epoch milliseconds to the UUID epoch, multiplying
						// by 10000 gives 100 ns units, and the mask keeps 60 bits. Example: ms
						// 1000 with lcount 5 gives 12219292801000 * 10000 + 5 =
						// 122192928010000005.
						return ((ltime1 + 12219292800000L) * 10000 + lcount) & 0x0fffffffffffffffL;
					}
				} else {
					//time is diff from ltime1
					ltime = ltime1;
					// A new millisecond starts the counter at a random point from 0 to 9999 and
					// clears the issued count.
					lcount = (short) (Math.random() * 10000);
					waitCount = 0;
					return ((ltime1 + 12219292800000L) * 10000 + lcount) & 0x0fffffffffffffffL;
				}
				// Reached only after the sleep, so the next pass compares a fresh clock value.
				ltime1 = System.currentTimeMillis();
			}
		}

		/**
		 * Each 32-bit word becomes 8 digits, written from its lowest nibble backwards. rephigh's
		 * high and low words fill positions 0-15 and replow's fill positions 16-31, so a low
		 * rephigh word of 0x00001abc becomes "00001abc" at positions 8-15.
		 */
		public String toHexString(){
			char[] buf = new char[32];
			//reversed due to optimised rep to direct char

			int p16bitSlice = (int)replow;
			buf[31] = hexDigits[p16bitSlice & 0xf];
			buf[30] = hexDigits[(p16bitSlice >>> 4) & 0xf];
			buf[29] = hexDigits[(p16bitSlice >>> 8) & 0xf];
			buf[28] = hexDigits[(p16bitSlice >>> 12) & 0xf];
			buf[27] = hexDigits[(p16bitSlice >>> 16) & 0xf];
			buf[26] = hexDigits[(p16bitSlice >>> 20) & 0xf];
			buf[25] = hexDigits[(p16bitSlice >>> 24) & 0xf];
			buf[24] = hexDigits[(p16bitSlice >>> 28) & 0xf];

			p16bitSlice = (int)(replow >>> 32);
			buf[23] = hexDigits[p16bitSlice & 0xf];
			buf[22] = hexDigits[(p16bitSlice >>> 4) & 0xf];
			buf[21] = hexDigits[(p16bitSlice >>> 8) & 0xf];
			buf[20] = hexDigits[(p16bitSlice >>> 12) & 0xf];
			buf[19] = hexDigits[(p16bitSlice >>> 16) & 0xf];
			buf[18] = hexDigits[(p16bitSlice >>> 20) & 0xf];
			buf[17] = hexDigits[(p16bitSlice >>> 24) & 0xf];
			buf[16] = hexDigits[(p16bitSlice >>> 28) & 0xf];

			p16bitSlice = (int)(rephigh >>> 32);
			buf[7] = hexDigits[p16bitSlice & 0xf];
			buf[6] = hexDigits[(p16bitSlice >>> 4) & 0xf];
			buf[5] = hexDigits[(p16bitSlice >>> 8) & 0xf];
			buf[4] = hexDigits[(p16bitSlice >>> 12) & 0xf];
			buf[3] = hexDigits[(p16bitSlice >>> 16) & 0xf];
			buf[2] = hexDigits[(p16bitSlice >>> 20) & 0xf];
			buf[1] = hexDigits[(p16bitSlice >>> 24) & 0xf];
			buf[0] = hexDigits[(p16bitSlice >>> 28) & 0xf];

			p16bitSlice = (int)rephigh;
			buf[15] = hexDigits[p16bitSlice & 0xf];
			buf[14] = hexDigits[(p16bitSlice >>> 4) & 0xf];
			buf[13] = hexDigits[(p16bitSlice >>> 8) & 0xf];
			buf[12] = hexDigits[(p16bitSlice >>> 12) & 0xf];
			buf[11] = hexDigits[(p16bitSlice >>> 16) & 0xf];
			buf[10] = hexDigits[(p16bitSlice >>> 20) & 0xf];
			buf[9] = hexDigits[(p16bitSlice >>> 24) & 0xf];
			buf[8] = hexDigits[(p16bitSlice >>> 28) & 0xf];

			return new String(buf);
		}
		
		/**
		 * Each byte cast keeps the low 8 bits of its shift. Bytes 0-3 hold rephigh's high word,
		 * 4-7 its low word, 8-11 replow's high word and 12-15 replow's low word.
		 */
		public byte[] toBytes() {
			byte[] retVal = new byte[16];

			//one ...
			int p16bitSlice = (int)replow;
			retVal[15] = (byte)p16bitSlice;
			retVal[14] = (byte)(p16bitSlice >>> 8); 
			retVal[13] = (byte)(p16bitSlice >>> 16);
			retVal[12] = (byte)(p16bitSlice >>> 24);

			p16bitSlice = (int)(replow >>> 32);
			retVal[11] = (byte)p16bitSlice;
			retVal[10] = (byte)(p16bitSlice >>> 8); 
			retVal[9] = (byte)(p16bitSlice >>> 16);
			retVal[8] = (byte)(p16bitSlice >>> 24);

			//two ...
			p16bitSlice = (int)rephigh;
			retVal[7] = (byte)p16bitSlice;
			retVal[6] = (byte)(p16bitSlice >>> 8); 
			retVal[5] = (byte)(p16bitSlice >>> 16);
			retVal[4] = (byte)(p16bitSlice >>> 24);

			p16bitSlice = (int)(rephigh >>> 32);
			retVal[3] = (byte)p16bitSlice;
			retVal[2] = (byte)(p16bitSlice >>> 8); 
			retVal[1] = (byte)(p16bitSlice >>> 16);
			retVal[0] = (byte)(p16bitSlice >>> 24);

			return retVal;
		}

		/**
		 * Uses the same digits as toHexString in the 8-4-4-4-12 form, with hyphens at 8, 13, 18
		 * and 23, so rephigh's low word and replow's high word are each split by a hyphen.
		 */
		@Override
		public String toString(){
			char[] buf = new char[36];
			//reversed due to optimised rep to direct char

			int p16bitSlice = (int)replow;
			buf[35] = hexDigits[p16bitSlice & 0xf];
			buf[34] = hexDigits[(p16bitSlice >>> 4) & 0xf];
			buf[33] = hexDigits[(p16bitSlice >>> 8) & 0xf];
			buf[32] = hexDigits[(p16bitSlice >>> 12) & 0xf];
			buf[31] = hexDigits[(p16bitSlice >>> 16) & 0xf];
			buf[30] = hexDigits[(p16bitSlice >>> 20) & 0xf];
			buf[29] = hexDigits[(p16bitSlice >>> 24) & 0xf];
			buf[28] = hexDigits[(p16bitSlice >>> 28) & 0xf];

			p16bitSlice = (int)(replow >>> 32);
			buf[27] = hexDigits[p16bitSlice & 0xf];
			buf[26] = hexDigits[(p16bitSlice >>> 4) & 0xf];
			buf[25] = hexDigits[(p16bitSlice >>> 8) & 0xf];
			buf[24] = hexDigits[(p16bitSlice >>> 12) & 0xf];
			buf[23] = '-';
			buf[22] = hexDigits[(p16bitSlice >>> 16) & 0xf];
			buf[21] = hexDigits[(p16bitSlice >>> 20) & 0xf];
			buf[20] = hexDigits[(p16bitSlice >>> 24) & 0xf];
			buf[19] = hexDigits[(p16bitSlice >>> 28) & 0xf];
			buf[18] = '-';

			p16bitSlice = (int)rephigh;
			buf[17] = hexDigits[p16bitSlice & 0xf];
			buf[16] = hexDigits[(p16bitSlice >>> 4) & 0xf];
			buf[15] = hexDigits[(p16bitSlice >>> 8) & 0xf];
			buf[14] = hexDigits[(p16bitSlice >>> 12) & 0xf];
			buf[13] = '-';
			buf[12] = hexDigits[(p16bitSlice >>> 16) & 0xf];
			buf[11] = hexDigits[(p16bitSlice >>> 20) & 0xf];
			buf[10] = hexDigits[(p16bitSlice >>> 24) & 0xf];
			buf[9] = hexDigits[(p16bitSlice >>> 28) & 0xf];
			buf[8] = '-';

			p16bitSlice = (int)(rephigh >>> 32);
			buf[7] = hexDigits[p16bitSlice & 0xf];
			buf[6] = hexDigits[(p16bitSlice >>> 4) & 0xf];
			buf[5] = hexDigits[(p16bitSlice >>> 8) & 0xf];
			buf[4] = hexDigits[(p16bitSlice >>> 12) & 0xf];
			buf[3] = hexDigits[(p16bitSlice >>> 16) & 0xf];
			buf[2] = hexDigits[(p16bitSlice >>> 20) & 0xf];
			buf[1] = hexDigits[(p16bitSlice >>> 24) & 0xf];
			buf[0] = hexDigits[(p16bitSlice >>> 28) & 0xf];

			return new String(buf);
		}

		private static final char[] hexDigits = new char[] {'0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		
		/**
		 * Sets the node identifier for GUIDs made afterwards and switches genguidbytime to the
		 * clusterId branch.
		 */
		static void setClusterId(int currClusterId) {
			clusterId = currClusterId;
			clusterIdSet = true;
		}
	}


}
