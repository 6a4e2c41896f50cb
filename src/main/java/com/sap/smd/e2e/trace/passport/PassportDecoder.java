/*
 * Command-line tool that decodes a passport given as a hex string and prints its header fields.
 * The hex is turned into bytes and parsed by EncodeDecode, and each getter's value is then printed
 * on its own line. The trace flag is also rendered as names by decodeTraceFlag, using the tables
 * in DsrUtils.TraceFlags. With no argument, an embedded sample passport is decoded.
 */
package com.sap.smd.e2e.trace.passport;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.passport.DSRPassportApplVarPart;
import com.sap.jdsr.passport.EncodeDecode;
import com.sap.jdsr.util.ConvertHelper;

public class PassportDecoder {
	
	public static void main(String[] args) {
		if (args.length > 0) {
			decode(args[0]);
		} else {
			decode("2A54482A03010D890A5341505F4532455F54415F506C7567496E20202020202020202020202020202000005341505F4532455F54415F5573657220202020202020202020202020202020205341505F4532455F54415F526571756573742020202020202020202020202020202020202020202000055341505F4532455F54415F506C7567496E202020202020202020202020202020343633353030303030303331314445464231413943323131463641464632464220202000074635000000311DEFB1A9C211F6AFD2FB0000000000000000000000000000000000000000000100E22A54482A0100270100020003000200010400085800020002040008300002000302000B000000002A54482A");
		}
	}
	
	public static void decode(String hexPassport) {
		// Any failure to parse the hex or the bytes is left to the library and propagates out of
		// main.
		DSRPassport passport = EncodeDecode.decodeBytePassport(ConvertHelper.hexToByteArray(hexPassport));
		// Print passport header information
		System.out.println("Action: " + passport.getAction());
		System.out.println("ActionType: " + passport.getActionType());
		System.out.println("Client: " + passport.getClientNumber());
		System.out.println("CompName: " + passport.getCompName());
		System.out.println("ConnCounter: " + passport.getConnectionCounter());
		System.out.println("ConnId: " + passport.getConnectionIdHex());
		System.out.println("PrevCompName: " + passport.getPrevCompName());
		System.out.println("RootContextId: " + passport.getRootContextIdHex());
		System.out.println("Service: " + passport.getService());
		System.out.println("SystemType: " + passport.getSystemType());
		System.out.println("TraceFlag: " + passport.getTraceFlag() + " " + decodeTraceFlag(passport.getTraceFlag()));
		System.out.println("TransId: " + passport.getTransId());
		System.out.println("UserId: " + passport.getUserId());
		// The system id fields arrive as raw bytes and become text through the platform default
		// charset.
		System.out.println("PrevSystemId: " + new String(passport.getPrevSystemIdBytes()));
		System.out.println("SystemId: " + new String(passport.getSystemIdBytes()));
		System.out.println("VarItemsCount: " + passport.getVarItemsCount());
		System.out.println("VarItemsLength: " + passport.getVarItemsLength());
	}
	
	/**
	 * Joins the key, type, string value, application id and int value of one application variable
	 * item into a single line.
	 */
	private static String formatVarItem(DSRPassportApplVarPart var) {
		return "AppVarItem: key=" + var.getKey() + " type=" + var.getType() + " str=" + var.getStrValue() + " applid=" + var.getApplId() + " int=" + var.getIntValue();
	}
	
	/**
	 * The result has two parts: the name of each TRACE_LEVELS entry that equals the whole value,
	 * each followed by '=', then the names of the set bits joined by '|', where bit ii maps to
	 * TRACE_FLAG_NAMES[ii]. If value 3 matched a level L and bits 0 and 1 were named A and B, the
	 * result would be "L=A|B".
	 */
	private static String decodeTraceFlag(int passportTrcFlags) {

		String s = "";
		
		for (int jj = 0; jj < DsrUtils.TraceFlags.TRACE_LEVELS.length; jj++) {
			if (passportTrcFlags == DsrUtils.TraceFlags.TRACE_LEVELS[jj]) {
				s += DsrUtils.TraceFlags.TRACE_LEVEL_NAMES[jj] + "=";
			}
		}

		// iFmask walks 1, 2, 4 and so on in step with ii, and bIsFirst keeps a '|' from coming
		// before the first name.
		int iFmask = 1;
		boolean bIsFirst = true;

		for (int ii = 0; ii < DsrUtils.TraceFlags.TRACE_FLAG_NAMES.length; ii++, iFmask <<= 1) {
			if ((passportTrcFlags & iFmask) > 0) {
				if (bIsFirst) {
					bIsFirst = false;
				} else {
					s += "|";
				}
				s += DsrUtils.TraceFlags.TRACE_FLAG_NAMES[ii];
			}
		}
		return s;
	}
}
