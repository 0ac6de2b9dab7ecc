/*
 * Turns printer hardware states and command failures into localized user messages, and pads or
 * wraps text into fixed-width lines for the 42-column receipt and the 20-column display. For error
 * and exception messages, a switched-off Bluetooth adapter takes precedence over a missing printer
 * configuration, and only when both are fine are the specific printer problems reported. The
 * receipt builders fill gaps with spaces so that right-hand values end at the line edge. buildLine
 * and buildLine_notWordAware share prefixAndSuffixAreSmallerThanLineWidth to decide whether a pair
 * fits on one line.
 */
package com.melreria.melreria.printer.epson;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.melreria.epsonprinter.api.service.CommandException;
import com.melreria.epsonprinter.api.service.HardwareState;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrinterUtils {

	public static final int LINE_WIDTH = 42;
	static final int DISPLAY_LINE_WIDTH = 20;
	/**
	 * The four tax column widths add up to LINE_WIDTH (10 + 11 + 10 + 11 = 42), so a tax line
	 * whose fields fit spans exactly one receipt line.
	 */
	static final int LINE_WIDTH_TAX_INFO = 10;
	static final int LINE_WIDTH_TAX_NET = 11;
	static final int LINE_WIDTH_TAX_TAX = 10;
	static final int LINE_WIDTH_TAX_GROSS = 11;
	public static final int WIDTH_SPECIAL_TRANSACTION_QUANTITY = 5;
	public static final int WIDTH_SPECIAL_TRANSACTION_NAME = 23;
	public static final int WIDTH_SPECIAL_TRANSACTION_GROSS_AMOUNT = 12;
	static final int LINE_BREAK_BUFFER_FOR_PRICE = 7;
	public static final String DATE_TIME_FORMAT = "dd.MM.yyy HH:mm";
	public static final NumberFormat OPTIONAL_FRACTION_FORMAT = DecimalFormat.getInstance(Locale.getDefault());

	public static final long DISPLAY_SHOW_DURATION_OPTIONAL = 0L;
	public static final long DISPLAY_SHOW_DURATION_SHORT = 250L;
	public static final long DISPLAY_SHOW_DURATION_LONG = 1000L;
	/**
	 * The default display duration is the short one, 250.
	 */
	static final long DEFAULT_DISPLAY_SHOW_DURATION_IN_MILLISECONDS = DISPLAY_SHOW_DURATION_SHORT;

	static {
		// The shared format prints between two and four fraction digits, so 1.5 becomes "1.50" and
		// 1.23456 becomes "1.2346" in an English locale.
		OPTIONAL_FRACTION_FORMAT.setMaximumFractionDigits(4);
		OPTIONAL_FRACTION_FORMAT.setMinimumFractionDigits(2);
	}

	/**
	 * Is the current Device's Bluetooth On?
	 * @return true if Bluetooth is enabled
	 */
	private static boolean isBluetoothOn() {
		// getDefaultAdapter returns null on a device without Bluetooth, which counts as off here.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled())
			return true;
		return false;
	}
	
	private static boolean isPrinterSelected(Context context) {
		// The application context must be an ApplicationState, otherwise the cast throws
		// ClassCastException.
		return ((ApplicationState)context.getApplicationContext()).getPrinterConfig().configured();
	}

	static Collection<String> createErrorMessages(Set<HardwareState> states, Context context) {
		Collection<String> messages = new ArrayList<String>();
		// A switched-off adapter or an unconfigured printer yields that single message and hides
		// every entry in states. Otherwise, one message is added per matching state in the fixed
		// order below, and an empty set gives an empty collection.
		if (!isBluetoothOn())
			messages.add(context.getString(R.string.PrinterErrorBluetoothOff));
		else if (!isPrinterSelected(context))
			messages.add(context.getString(R.string.PrinterErrorNoPrinterSelected));
		else {
			if (states.contains(HardwareState.OFFLINE))
				messages.add(context.getString(R.string.PrinterErrorOffline));
			if (states.contains(HardwareState.NO_CONNECTION))
				messages.add(context.getString(R.string.PrinterErrorNotConnected));
			if (states.contains(HardwareState.COVER_OPEN))
				messages.add(context.getString(R.string.PrinterErrorCoverOpen));
			if (states.contains(HardwareState.PAPER_EMPTY))
				messages.add(context.getString(R.string.PrinterErrorNoPaper));
			if (states.contains(HardwareState.PAPER_FEED_CONFIG_WRONG))
				messages.add(context.getString(R.string.PrinterErrorPaperPlacedWrong));
			if (states.contains(HardwareState.PAPER_MECHANICAL_CUTTER_ERROR))
				messages.add(context.getString(R.string.PrinterErrorMechanicalOrPaperCutter));
			if (states.contains(HardwareState.UNRECOVERABLE_ERROR))
				messages.add(context.getString(R.string.PrinterErrorUnknown));
			if (states.contains(HardwareState.PRINT_HEAD_OVERHEAT))
				messages.add(context.getString(R.string.PrinterErrorHeadOverheat));
			if (states.contains(HardwareState.PRINT_MOTOR_OVERHEAT))
				messages.add(context.getString(R.string.PrinterErrorMotorOverheat));
			if (states.contains(HardwareState.BATTERY_OVERHEAT))
				messages.add(context.getString(R.string.PrinterErrorBatteryOverheat));
			if (states.contains(HardwareState.WRONG_PAPER_SIZE))
				messages.add(context.getString(R.string.PrinterErrorIllegalPaperSize));
			if (states.contains(HardwareState.BATTERY_EMPTY))
				messages.add(context.getString(R.string.PrinterErrorBatteryDead));
		}
		return messages;
	}

	static Collection<String> createExceptionMessages(CommandException exception, Context context) {
		Collection<String> messages = new ArrayList<String>();
		if (!isBluetoothOn())
			messages.add(context.getString(R.string.PrinterErrorBluetoothOff));
		else if (!isPrinterSelected(context))
			messages.add(context.getString(R.string.PrinterErrorNoPrinterSelected));
		else {
			// Each listed constant adds exactly one message. CONNECTION reuses the not-connected
			// text used for NO_CONNECTION, and UNKNOWN shares its text with UNRECOVERABLE_ERROR.
			switch (exception) {
			case INVALID_PARAMETER:
				messages.add(context.getString(R.string.PrinterErrorInvalidParam));
				break;
			case TIMEOUT:
				messages.add(context.getString(R.string.PrinterErrorTimeout));
				break;
			case MEMORY_ALLOCATION:
				messages.add(context.getString(R.string.PrinterErrorMemory));
				break;
			case PROCESSING:
				messages.add(context.getString(R.string.PrinterErrorProcessing));
				break;
			case NOT_FOUND:
				messages.add(context.getString(R.string.PrinterErrorNotFound));
				break;
			case IN_USE:
				messages.add(context.getString(R.string.PrinterErrorInUse));
				break;
			case DEVICE_TYPE_INVALID:
				messages.add(context.getString(R.string.PrinterErrorTypeInvalid));
				break;
			case CONNECTION:
				messages.add(context.getString(R.string.PrinterErrorNotConnected));
				break;
			case CONNECTION_ALREADY_ESTABLISHED:
				messages.add(context.getString(R.string.PrinterErrorIllegal));
				break;
			case UNKNOWN:
				messages.add(context.getString(R.string.PrinterErrorUnknown));
				break;
			}
		}
		return messages;
	}

	/**
	 * Creates a collection of warning messages matching the hardware state
	 * @param states set of hardware states
	 * @param context
	 * @return the collection of warning messages
	 */
	static Collection<String> createWarningMessages(Set<HardwareState> states, Context context) {
		// Unlike the error builders, this one does not check Bluetooth or the printer
		// configuration. It only looks at PAPER_NEARLY_EMPTY.
		Collection<String> messages = new ArrayList<String>();
		if (states.contains(HardwareState.PAPER_NEARLY_EMPTY))
			messages.add(context.getString(R.string.PrinterWarningPaperNearEnd));
		return messages;
	}

	public static String buildTaxLine(String description, String net, String tax, String gross, boolean isNewLine) {

		// The description is left-aligned and padded to 10 columns, with at least one space even
		// when it is longer. For example, "MwSt" leaves 6 spaces.
		int nrOfSpaces = LINE_WIDTH_TAX_INFO - description.length();
		if (nrOfSpaces <= 0){
			nrOfSpaces = 1;
		}

		// A new char array is filled with '\0'. Replacing those with ' ' gives a run of the
		// requested number of spaces, the same idiom used throughout this class.
		char[] spaceArray = new char[nrOfSpaces];

		int nrOfSpacesNet = LINE_WIDTH_TAX_NET - net.length();
		if (nrOfSpacesNet <= 0){
			nrOfSpacesNet = 1;
		}

		char[] spaceArrayNet = new char[nrOfSpacesNet];

		int nrOfSpacesTax = LINE_WIDTH_TAX_TAX  - tax.length();
		if (nrOfSpacesTax <= 0){
			nrOfSpacesTax = 1;
		}

		char[] spaceArrayTax = new char[nrOfSpacesTax];

		int nrOfSpacesGross = LINE_WIDTH_TAX_GROSS  - gross.length();
		if (nrOfSpacesGross <= 0){
			nrOfSpacesGross = 1;
		}

		char[] spaceArrayGross = new char[nrOfSpacesGross];
		StringBuilder line = new StringBuilder(description);
		line.append(new String(spaceArray).replace("\0", " "));
		// Each padding goes before its value, so net, tax and gross are right-aligned in their
		// columns. For example, net "10,00" (5 chars) gets 6 spaces to fill 11 columns.
		line.append(new String(spaceArrayNet).replace("\0", " "));
		line.append(net);
		line.append(new String(spaceArrayTax).replace("\0", " "));
		line.append(tax);
		line.append(new String(spaceArrayGross).replace("\0", " "));
		line.append(gross);

		if(isNewLine)
			line.append("\n");
		
		return line.toString();
	}
	
	public static String buildLine_notWordAware(String key, String value, boolean isNewLine) {
		StringBuilder line = new StringBuilder();
		
		// When key and value fit on one line, a single line is built with the value right-aligned.
		// Otherwise the key goes first, then the value, each cut into 42-character chunks.
		if(prefixAndSuffixAreSmallerThanLineWidth(key, value)){
			//draw one line if suffix and prefix are smaller than line width
			addLine(line,key, value);
		}else{
			//first draw the key even if it is larger than line width
			
			//if larger -> split but keep value in one line
			if(key.length() <= LINE_WIDTH){
				addLine(line,key, "");
			}else{
				// The regex matches runs of 1 to 42 characters. Because '.' does not match line
				// terminators, any newline in the key ends a chunk and is dropped.
				Pattern pattern = Pattern.compile(".{1,"+LINE_WIDTH+"}");
		        Matcher matcher = pattern.matcher(key);
		        while (matcher.find()) {
		        	addLine(line,key.substring(matcher.start(), matcher.end()), "");		        	
		        }
			}

			//if larger -> split value to multiple lines
			Pattern pattern = Pattern.compile(".{1,"+LINE_WIDTH+"}");
	        Matcher matcher = pattern.matcher(value);
	        while (matcher.find()) {
	        	// Each value chunk starts on a new line and is right-aligned by addLine, since its
	        	// key is empty.
	        	line.append('\n');
	        	addLine(line,"", value.substring(matcher.start(), matcher.end()));		        	
	        }
        
		}	
		
		if(isNewLine)
			line.append('\n');
		
		return line.toString();
	}
	
	private static void addLine(StringBuilder line, String key, String value){
		// The gap is the array length, so callers must keep key plus value at or below LINE_WIDTH.
		// A negative size would throw NegativeArraySizeException.
		int nrOfSpaces = LINE_WIDTH - key.length() - value.length();
		
		char[] spaceArray = new char[nrOfSpaces];
		line.append(key)
			.append(new String(spaceArray).replace("\0", " "))
			.append(value);
	}
	
	/**
	 * 
	 * @param preText normalen Text links
	 * @param postText z.B. Preis, der rechtsbündig angeordnet sein sollte
	 * @param isNewLine
	 * @return die generierte Zeile
	 */
	public static String buildLine(String preText, String postText, boolean isNewLine) {
		// In the fitting case the postText is right-aligned. For example, "Brot" and "2,50" give 4
		// + 34 spaces + 4 = 42 characters.
		if (prefixAndSuffixAreSmallerThanLineWidth(preText, postText)) {
			StringBuilder line = new StringBuilder(preText);
			int nrOfSpaces = LINE_WIDTH - (preText.length() + postText.length());
			
			if (nrOfSpaces < 1)
				nrOfSpaces = 1;
			char[] spaceArray = new char[nrOfSpaces];
			line.append(new String(spaceArray).replace("\0", " "));
			line.append(postText);
			
			if(isNewLine)
				line.append("\n");
			
			return line.toString();
			
		} else {
			// A long preText is wrapped at its last space before column 35, and the remainder is
			// passed back into buildLine together with postText.
			if (preText.length() >= 35) {
				Integer spaceIndex = preText.length();
				
				// Each pass looks for a space only before the previous hit. For example, with 40
				// chars and spaces at 20 and 37, the first pass finds 37 and the second finds 20,
				// which ends the loop.
				while (spaceIndex != -1 && spaceIndex >= 35) { // spaceIndex darf NIE größer 35 sein, da schon das 36. Zeichen im Text nicht mehr reinpasst
					spaceIndex = preText.substring(0, spaceIndex).lastIndexOf(' ');
				}
				
				if (spaceIndex == -1 || spaceIndex >= 35)
					return buildLine(preText.substring(0, 34), "", true) + buildLine(preText.substring(34), postText, isNewLine);
				else {
					// The space at spaceIndex is dropped, and the rest starts the next line.
					return buildLine(preText.substring(0, spaceIndex), "", true) + buildLine(preText.substring(spaceIndex+1), postText, isNewLine); 
				}
			} else {
				// Here preText is short but the two do not fit together. preText gets its own
				// line, and postText follows right-aligned on the next line or lines.
				if (postText.length() >= LINE_WIDTH) {
					Integer spaceIndex = postText.length();
					while (spaceIndex != -1 && spaceIndex >= 35) {
						spaceIndex = postText.substring(0, spaceIndex).lastIndexOf(' ');
					}
					
					if (spaceIndex == -1 || spaceIndex >= 35)
						return buildLine(preText, "", true) + buildLine("", postText.substring(0, 41), true) + buildLine("", postText.substring(41), isNewLine);
					else {
						return buildLine(preText, "", true) + buildLine("", postText.substring(0, spaceIndex), true) + buildLine("", postText.substring(spaceIndex + 1), isNewLine); 
					}
				} else {
					return buildLine(preText, "", true) + buildLine("", postText, isNewLine);
				}
			}
		}
	}

	/**
	 * Checks if both passed Strings together are smaller than the receipt width to see if a line can be printed as a whole or need to be split into several lines.
	 * @param preText
	 * @param postText
	 * @return
	 */
	public static boolean prefixAndSuffixAreSmallerThanLineWidth(String preText, String postText) {
		// The test is strict, so this is true only when the combined length is at most 41, which
		// leaves room for at least one separating space. For example, 20 + 22 = 42 returns false.
		return (LINE_WIDTH - (preText.length() + postText.length())) > 0;
	}

	/**
	 * cuts the string to the display line width, marking the cut with dots
	 * @param originalContent
	 * @return
	 */
	static String adjustDisplayStringForLineWithDots(String originalContent) {
		String adjustedContent;
		// Content of exactly 20 characters is also cut. The first 17 characters plus "..." fill
		// the 20 display columns, followed by "\r\n\n".
		if(originalContent.length() >= DISPLAY_LINE_WIDTH){
			adjustedContent = (originalContent.substring(0, DISPLAY_LINE_WIDTH -3) + "..."); //create substring to display line
			adjustedContent += ("\r\n\n"); //adding line feed / carriage return
		}else{
			adjustedContent = originalContent + "\r\n"; //adding line feed / carriage return
		}
		return adjustedContent;
	}

	/**
	 * cuts the string to the display line width
	 * @param originalContent
	 * @return
	 */
	static String adjustDisplayStringForLine(String originalContent) {
		String adjustedContent;
		// Longer content keeps its first 20 characters and gets an extra "\n" after the CRLF,
		// while shorter content only gets a CRLF.
		if(originalContent.length() >= DISPLAY_LINE_WIDTH){
			adjustedContent = (originalContent.substring(0, DISPLAY_LINE_WIDTH)); //create substring to display line
			adjustedContent += ("\r\n\n"); //adding line feed / carriage return
		}else{
			adjustedContent = originalContent + "\r\n"; //adding line feed / carriage return
		}
		return adjustedContent;
	}
	
	/**
	 * build Display line with ideally separated by spaces
	 * @param originalContent
	 * @return
	 */
	static String buildDisplayLineByBlank(String originalContent) {
		String adjustedContent = originalContent;
		//split at the last blank within the display line width and add \r\n
		if(originalContent.length() > DISPLAY_LINE_WIDTH && !originalContent.contains("\r\n")){
			// For example, "Apfelsaft naturtrüb 1 Liter" has its last blank within the first 20
			// characters at index 19. This gives "Apfelsaft naturtrüb", a CRLF and "1 Liter", with
			// the blank dropped.
			int seperationIndex = originalContent.substring(0, DISPLAY_LINE_WIDTH).lastIndexOf(" ");
			if (seperationIndex == -1)
				adjustedContent = originalContent.substring(0, DISPLAY_LINE_WIDTH) + "\r\n" + originalContent.substring(DISPLAY_LINE_WIDTH);
			else
				adjustedContent = originalContent.substring(0, seperationIndex) + "\r\n" + originalContent.substring(seperationIndex+1,originalContent.length());
		}
		return adjustedContent;
	}
}
