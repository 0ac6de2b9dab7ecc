package com.brilavik.sdk.thermalprinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.brilavik.sdk.thermalprinter.label.SmartLabelEnum;
import com.brilavik.sdk.thermalprinter.label.SmartLabelFile;
import com.brilavik.sdk.thermalprinter.label.SmartLabelObject;
import com.brilavik.sdk.thermalprinter.printer.PrinterBase;
import com.brilavik.sdk.thermalprinter.util.DitheringTool;
import com.brilavik.sdk.thermalprinter.util.DrawingTool;
import com.brilavik.sdk.thermalprinter.util.FileUtil;
import com.brilavik.sdk.thermalprinter.util.LogCatUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A class for controlling the input and output of SL files. So that printing can be done.
 */
public class SmartLabelManager {
	/**
	 * Class name
	 */
	private static final String CLASS_NAME = "SmartLabelManager";
	
	/**
	 * The maximum acceptable SL file size in bytes.
	 */
	protected static final int MAX_FILE_SIZE = 1048576;
	
	/**
	 * File extension information of SL file
	 */
	protected static final String FILE_EXTENSION_SL = "sl";
	
	/**
	 * Used by FileUtil to read SL files and resolve content URIs.
	 */
	private Context mContext;
	
	/**
	 * Flag for SL data file exist
	 */
	private boolean mIsLabelDataFileExist = false;
	
    /**
     * Variable for base label
     */
    private Bitmap mBaseLabel = null;

	/**
	 * SmartLabelFile Object
	 */
	private SmartLabelFile mSmartLabelFile = null;
    
	/**
	 * Label objects of the selected SL file
	 */
	private ArrayList<SmartLabelObject> mSmartLabelObjectsArray;
	

    /**
     * Constructor
     * @param context Context.
     */
	public SmartLabelManager(Context context) {
		super();
		
		// Setup member variables
		mContext = context;
	}
	
	/**
	 * Select SL file
	 * @param fileName SL file name
	 * @throws PrinterException Printer class error
	 */
	public void selectSmartLabelFile(String fileName) throws PrinterException {
		
		String sMethodName = "selectSmartLabelFile";
		LogCatUtil.info(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 0);
		LogCatUtil.debug(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 3, "path = " + fileName);

		try {
			// Clear label data
			mSmartLabelObjectsArray = null;
			// Check if the file name is a URI
			Boolean isUriFileName = Boolean.valueOf(false);
			if (FileUtil.isUriFileName(fileName)){
				// Check the file the URI points to
				if (checkUriFile(fileName) == false) {
					LogCatUtil.error(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 8, "Invalid URI file: " + fileName);
					throw new PrinterException(-303, "File is invalid.");
				}
				isUriFileName = true;
			} else {
				// Check the file at the absolute path
				if (checkFile(fileName) == false) {
					LogCatUtil.error(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 8, "Invalid absolute path for file: " + fileName);
					throw new PrinterException(-303, "File is invalid.");
				}
			}

			// Select SmartLabelFile
			selectSmartLabelFile(fileName, isUriFileName);
			// Assigned only after the file has been read and parsed, so the list comes from the
			// new file or stays null.
			mSmartLabelObjectsArray = mSmartLabelFile.getLabelObjects();

		} catch (PrinterException e) {
			// Codes raised by the checks (-101, -301, -303, -9999) reach the caller unchanged.
			LogCatUtil.error(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 8, e.getMessage());
			throw e;
		} catch (Exception e) {
			LogCatUtil.error(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 8, "File is invalid.");
			throw new PrinterException(-303, "File is invalid.");
		}

		LogCatUtil.info(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 1);
	}
	
	
	/**
	 * Get label image data
	 * @return Label image data, or null if no SL file is selected
	 * @throws PrinterException Printer class error
	 */
	public Bitmap getSmartLabelImage() throws PrinterException {
		
		String sMethodName = "getSmartLabelImage";
		LogCatUtil.info(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 0);
		
		try {
			Boolean isPortrait = Boolean.valueOf(true);

			int CompraseWidth = 0;
			int CompraseHeight = 0;
			
			// Get DitheringTool Object
			DitheringTool ditheringTool = new DitheringTool();
			
			// Get DrawingTool Object
			DrawingTool drawingTool = new DrawingTool();
			
			// Check if SL file selected
			if(mSmartLabelObjectsArray == null){
				// Having no file selected is not an error here: the caller gets null, while the
				// replace methods throw -521 in the same state.
				return null;
			}
			
			// Get Label Direction
			isPortrait = mSmartLabelFile.getLabelPortrait();

			// Initialize basic label
			if(isPortrait == true){
				// Set portrait
				CompraseWidth = (int)(Math.ceil(mSmartLabelFile.getLabelPrintAreaWidth() / PrinterBase.SLC_BASE_DPI * PrinterBase.PRINT_DPI));
				CompraseHeight = (int)(Math.ceil(mSmartLabelFile.getLabelPrintAreaHeight() / PrinterBase.SLC_BASE_DPI * PrinterBase.PRINT_DPI));
				
			} else {
				// Set landscape (width and height swapped)
				CompraseWidth = (int)(Math.ceil(mSmartLabelFile.getLabelPrintAreaHeight() / PrinterBase.SLC_BASE_DPI * PrinterBase.PRINT_DPI));
				CompraseHeight = (int)(Math.ceil(mSmartLabelFile.getLabelPrintAreaWidth() / PrinterBase.SLC_BASE_DPI * PrinterBase.PRINT_DPI));

			}
			
			// A zero or negative computed size makes createBitmap throw IllegalArgumentException,
			// which the generic catch reports as -522. The base label is rebuilt on every call, so
			// the image always reflects the current replaced data.
			mBaseLabel = Bitmap.createBitmap(CompraseWidth, CompraseHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mBaseLabel);
			Paint paint = new Paint();
			
			// Set white color
			int white;
			white = Color.WHITE;
			paint.setColor(white);
			// A new ARGB_8888 bitmap starts fully transparent. Filling it white gives undrawn
			// areas a defined white background before the monochrome conversion.
			canvas.drawRect(0, 0, CompraseWidth, CompraseHeight, paint);
		
			// Draw objects
			Bitmap result = drawObjects();
			// drawObjects returns null when an object lies outside the label or a drawing step
			// returns null. Both cases are reported as -522.
			if (result == null) {
				throw new PrinterException(-522, "Failed to get label image.");
			}
			
			// Check liner-free label
			if (isLinerFreeLabel()) {
				// Runs before any rotation, so it works on the image in its drawn orientation;
				// that is why the orientation flag is passed along.
				result = ditheringTool.getCutWhitePixelImage(result, isPortrait);
			}
			
			// Check rotation direction
			boolean bRotate = false;
			bRotate = isRotatedLabel();

			// The image is turned 90 degrees only when orientation and rotation disagree: a
			// rotated portrait label or an unrotated landscape label. A rotated landscape label
			// and an unrotated portrait label are returned in the orientation they were drawn in.
			if (bRotate) {
				// Rotate Label
				if (isPortrait) {
					// Rotate Image
					int rotatAngle = 90;
					result = drawingTool.rotateImage(result, rotatAngle);
				}	
			} else {
				if (isPortrait == false) {
					// Rotate Image
					result = drawingTool.rotateImage(result, 90);
				}
			}

			// Monochrome conversion runs last, after white-pixel cutting and rotation, so the
			// returned bitmap is in its final form.
			result = ditheringTool.getMonoChromeImage(result);

			LogCatUtil.info(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 1);
			return result;

		} catch (PrinterException e) {
			LogCatUtil.error(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 8, e.getMessage());
			throw e;
		} catch (Exception e) {
			LogCatUtil.error(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 8, "Failed to get label image.");
			throw new PrinterException(-522, "Failed to get label image.");
		}
	}
	
	
	/**
	 * Replace string
	 * @param mapID Object ID
	 * @param text Replacing String data
	 * @throws PrinterException Printer class error
	 */
	public void replaceSmartLabelTextData(int mapID, String text) throws PrinterException {
		
		String sMethodName = "replaceSmartLabelTextData";
		LogCatUtil.info(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 0);
		LogCatUtil.debug(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 3, "ID = " + mapID);
		LogCatUtil.debug(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 3, "text = " + text);

		try {
			if (mSmartLabelObjectsArray == null) {
				throw new PrinterException(-521, "No label file selected.");
			}
			
			if (mapID < 0) {
				throw new PrinterException(-9999, "Parameter is invalid(mapID < 0).");
			}

			if (text == null){
				throw new PrinterException(-9999, "Parameter is invalid(text = null).");
			}
			
			// length() counts UTF-16 chars, so this 16384 limit is in characters.
			if (text.length() > 16384){
				throw new PrinterException(-102, "Data size is over 16KB.");
			}
			
			// Search ID
			boolean isFound = false;
			int labelListSize = mSmartLabelObjectsArray.size();
			for (int i = 0; i < labelListSize; i++) {
				
			    SmartLabelEnum.SmartLabelObjectType objectID = mSmartLabelObjectsArray.get(i).mObjectTypeID;
			    int fileObjectID = mSmartLabelObjectsArray.get(i).mObjectID;
				// mapID is one-based: an object whose file ID is 0 is matched by mapID 1. The type
				// must also be text, so a barcode or image with the same ID is not found. Only the
				// first match is replaced.
				if ((objectID == SmartLabelEnum.SmartLabelObjectType.SLM_OBJECT_TEXT) &&
				    ((fileObjectID + 1) == mapID)){
				    // ID found, replace text
					mSmartLabelObjectsArray.get(i).mSmartLabelText.replaceTextData(text);
					isFound = true;
					break;
				}
			}
			
			if (isFound == false) {
				throw new PrinterException(-9999, "Parameter is invalid(mapID not exist).");
			}
			
		} catch (PrinterException e) {
			LogCatUtil.error(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 8, e.getMessage());
			throw e;
		} catch (Exception e) {
			LogCatUtil.error(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 8, "Parameter is invalid.");
			// Any unexpected exception, including one raised while replacing the data, is reported
			// as -9999.
			throw new PrinterException(-9999, "Parameter is invalid.");
		}

		LogCatUtil.info(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 1);
	}
	
	
	/**
	 * Replace image
	 * @param mapID Object ID
	 * @param data Replacing Image data
	 * @throws PrinterException Printer class error
	 */
	public void replaceSmartLabelImageData(int mapID, Bitmap data) throws PrinterException {
		
		String sMethodName = "replaceSmartLabelImageData";
		LogCatUtil.info(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 0);

		try {
			if (mSmartLabelObjectsArray == null) {
				throw new PrinterException(-521, "No label file selected.");
			}
			
			if (mapID < 0) {
				throw new PrinterException(-9999, "Parameter is invalid(mapID < 0).");
			}
			if (data == null){
				throw new PrinterException(-9999, "Parameter is invalid(text = null).");
			}
			
			// Search ID
			boolean isFound = false;
			int labelListSize = mSmartLabelObjectsArray.size();
			for (int i = 0; i < labelListSize; i++) {
				
			    SmartLabelEnum.SmartLabelObjectType objectID = mSmartLabelObjectsArray.get(i).mObjectTypeID;
			    int fileObjectID = mSmartLabelObjectsArray.get(i).mObjectID;
				// Same one-based ID rule as for text, matching image objects only.
				if ((objectID == SmartLabelEnum.SmartLabelObjectType.SLM_OBJECT_IMAGE) &&
				    ((fileObjectID + 1) == mapID)){
				    // ID found, replace image
					mSmartLabelObjectsArray.get(i).mSmartLabelImage.replaceImageData(data);
					isFound = true;
					break;
				}
			}
			if (isFound == false) {
				throw new PrinterException(-9999, "Parameter is invalid(mapID not exist).");
			}
			
		} catch (PrinterException e) {
			LogCatUtil.error(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 8, e.getMessage());
			throw e;
		} catch (Exception e) {
			LogCatUtil.error(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 8, "Parameter is invalid.");
			throw new PrinterException(-9999, "Parameter is invalid.");
		}

		LogCatUtil.info(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 1);
	}

	
	/**
	 * Replace string for barcode
	 * @param mapID Object ID
	 * @param barcode Replacing String data
	 * @throws PrinterException Printer class error
	 */
	public void replaceSmartLabelBarcodeData(int mapID, String barcode) throws PrinterException {
		
		String sMethodName = "replaceSmartLabelBarcodeData";
		LogCatUtil.info(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 0);
		LogCatUtil.debug(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 3, "ID = " + mapID);
		LogCatUtil.debug(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 3, "text = " + barcode);

		try {
			if (mSmartLabelObjectsArray == null) {
				throw new PrinterException(-521, "No label file selected.");
			}
			
			if (mapID < 0) {
				throw new PrinterException(-9999, "Parameter is invalid(mapID < 0).");
			}

			if (barcode == null){
				throw new PrinterException(-9999, "Parameter is invalid(text = null).");
			}
			
			// Same character-count limit as for text.
			if (barcode.length() > 16384){
				throw new PrinterException(-102, "Data size is over 16KB.");
			}
			
			// Search ID
			boolean isFound = false;
			int labelListSize = mSmartLabelObjectsArray.size();
			for (int i = 0; i < labelListSize; i++) {
				
			    SmartLabelEnum.SmartLabelObjectType objectID = mSmartLabelObjectsArray.get(i).mObjectTypeID;
			    int fileObjectID = mSmartLabelObjectsArray.get(i).mObjectID;
				// Same one-based ID rule as for text, matching barcode objects only.
				if ((objectID == SmartLabelEnum.SmartLabelObjectType.SLM_OBJECT_BARCODE) &&
				    ((fileObjectID + 1) == mapID)){
				    // ID found, replace barcode data
					mSmartLabelObjectsArray.get(i).mSmartLabelBarcode.replaceBarcodeData(barcode);
					isFound = true;
					break;
				}
			}
			
			if (isFound == false) {
				throw new PrinterException(-9999, "Parameter is invalid(mapID not exist).");
			}
			
		} catch (PrinterException e) {
			LogCatUtil.error(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 8, e.getMessage());
			throw e;
		} catch (Exception e) {
			LogCatUtil.error(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 8, "Parameter is invalid.");
			throw new PrinterException(-9999, "Parameter is invalid.");
		}

		LogCatUtil.info(CLASS_NAME + "." + sMethodName, LogCatUtil.methodInfo(), 1);
	}
	
	
    /**
     * Get label ID 
     * @return labelID ID of label paper
     */
    protected int getLabelId() {
    	// Requires a selected file, since mSmartLabelFile is null before the first successful
    	// selection.
    	int labelID =  mSmartLabelFile.getLabelId();

    	return labelID;
    }
    
    
    /**
     * Get the label and return the rotation direction
     * @return True if rotating
     */
    private Boolean isRotatedLabel() {
    	Boolean bRet = Boolean.valueOf(false);
    	
    	// A value of 1 always rotates, -1 decides by label ID, and any other value, such as 0,
    	// never rotates.
    	int rotateValue = mSmartLabelFile.getLabelRotation();
    	
    	// Determine rotation
    	// Check if image should be rotated
    	switch (rotateValue) {
		case 1:
			{
				bRet = true;
			}
			break;

		// In automatic mode only the four label IDs below are rotated.
		case -1:
			{
				// The automatic label judgment is performed.
				// Those labels are rotated.
				// Other labels are not rotated.
				bRet = Boolean.valueOf(false);

				if (getLabelId() == SmartLabelEnum.SmartLabelId.SLP_35L.getValue()) {
					// Target label: SLP-35L
					bRet = true;

				} else if (getLabelId() == SmartLabelEnum.SmartLabelId.SLP_JWL.getValue()) {
					// Target label: SLP-JWL
					bRet = true;

				} else if (getLabelId() == SmartLabelEnum.SmartLabelId.SLP_TP.getValue()) {
					// Target label: SLP-TP
					bRet = true;
					
				} 
				else if (getLabelId() == SmartLabelEnum.SmartLabelId.TL_S4028A.getValue()) {
					// Target label: TL-S4028A
					bRet = true;
					
				}

			}
			break;
			
		default:
			break;
		}

    	return bRet;
    }
    
    
    /**
     * Check whether the label is a liner-free label
     * @return True if liner-free
     */
    private Boolean isLinerFreeLabel() {
    	// A label counts as liner-free when its ID is one of the six listed or the file's
    	// liner-free flag equals 1; either condition is enough.
    	Boolean bFlag = Boolean.valueOf(false);
    	
    	// Check liner-free label IDs
		if ((getLabelId() == SmartLabelEnum.SmartLabelId.SLP_LFPDB.getValue()) ||
    		(getLabelId() == SmartLabelEnum.SmartLabelId.SLP_LFPDC.getValue()) ||
    		(getLabelId() == SmartLabelEnum.SmartLabelId.SLP_LFPDP.getValue()) ||
    		(getLabelId() == SmartLabelEnum.SmartLabelId.SLP_LFPDW.getValue()) ||
    		(getLabelId() == SmartLabelEnum.SmartLabelId.SLP_Liner_free58.getValue()) ||
    		(getLabelId() == SmartLabelEnum.SmartLabelId.SLP_Liner_free40.getValue())) {
    		// Target label
    		bFlag = Boolean.valueOf(true);

    	} else if (mSmartLabelFile.getLabelLinerFree() == 1) {
    		// Liner free label
    		bFlag = Boolean.valueOf(true);
    	}

    	return bFlag;
    }
    
    /**
     * Draw all label objects on the base label
     * @return Drawn label image, or null if an object is out of the label area
     * @throws PrinterException Printer class error
     */
    private Bitmap drawObjects() throws PrinterException {

		// Error check
		checkErrorLabelImage();
		
		// Get DrawingTool Object
		DrawingTool drawingTool = new DrawingTool();

    	SmartLabelEnum.SmartLabelObjectType objID;
    	float locationx;
    	float locationy;
    	float sizew;
    	float sizeh;
    	
    	// Draw objects
		int labelListSize = mSmartLabelObjectsArray.size();
    	for (int i = 0; i < labelListSize; i++){
    			// Get information
			objID = mSmartLabelObjectsArray.get(i).mObjectTypeID;
			locationx = mSmartLabelObjectsArray.get(i).mX;
			locationy = mSmartLabelObjectsArray.get(i).mY;
			sizew = mSmartLabelObjectsArray.get(i).mWidth;
			sizeh = mSmartLabelObjectsArray.get(i).mHeight;

			// Bounds are checked against the base label bitmap in pixels, so object positions and
			// sizes must already be in those pixel units. One object even partly outside the label
			// aborts the whole image, not just that object.
			if ((locationx < 0) || (locationy < 0) || 
				((locationx + sizew) > mBaseLabel.getWidth()) || 
				((locationy + sizeh) > mBaseLabel.getHeight())){
				return null;
			} 
			
			int nRotate = 0;
			switch (mSmartLabelObjectsArray.get(i).mRotate) {
			// Left 90 is expressed as 270 on the same scale where right 90 is 90.
			case SLM_ROTATION_LEFT90:
				// Left 90-degree rotation
	    		nRotate = 270;
				break;
			case SLM_ROTATION_RIGHT90:
				// Right 90-degree rotation
	    		nRotate = 90;
				break;
			case SLM_ROTATION_ROTATE180:
				// 180-degree rotation
	    		nRotate = 180;
				break;
			default:
				// No-rotation
				break;
			}
			
			// Rotation is set for every object before its draw call. An unrotated object therefore
			// gets 0 rather than the previous object's angle.
			drawingTool.setRotation(nRotate);

			// Draw object
    		switch(objID) {
			    // Unsupported text objects are skipped and leave the background white. Text has no
			    // local catch, so a failure here reaches getSmartLabelImage and becomes -522
			    // rather than -9999.
			    case SLM_OBJECT_TEXT:
			    {
			    	// Check if text is supported
				    if(mSmartLabelObjectsArray.get(i).mSmartLabelText.getIsSupport()){
				    	
				    	// Draw Text
				    	mBaseLabel = drawingTool.textImage(
				    			mBaseLabel, 
	    				locationx,
	    				locationy,
	    				sizew,
	    				sizeh,
	    				mSmartLabelObjectsArray.get(i).mSmartLabelText
	    				);
			    }
			    }
			    break;
			    case SLM_OBJECT_BARCODE:
			    {
			    	// A PrinterException from the drawing tool passes through with its own code.
			    	// Any other exception becomes -9999.
			    	try {
			    	// Check if barcode is supported
			    	if(mSmartLabelObjectsArray.get(i).mSmartLabelBarcode.getIsSupport()){
			    		
				    	// Draw barcode
			    		mBaseLabel = drawingTool.barcodeImage(
			    				mBaseLabel, 
	    				locationx,
	    				locationy,
	    				sizew,
	    				sizeh,
	    				mSmartLabelObjectsArray.get(i).mSmartLabelBarcode
	    				);

			    	}
			    	
			    	} catch (PrinterException e) {
				    	// Rethrow
			    		throw e;
			    	} catch (Exception e) { 
				    	// Rethrow
			    		throw new PrinterException(-9999, "Data is invalid.");
					}

			    }
			    break;
			    case SLM_OBJECT_IMAGE:
			    {
			    	try {
			    		// An image object without a bitmap is skipped instead of failing.
			    		if (mSmartLabelObjectsArray.get(i).mSmartLabelImage.getImage() != null) {
					    	// Draw image in label
				    		mBaseLabel = drawingTool.pictureImage(
				    				mBaseLabel, 
	    				locationx,
	    				locationy,
	    				sizew,
	    				sizeh,
	    				mSmartLabelObjectsArray.get(i).mSmartLabelImage
	    				);

			    		}
			    		
				    } catch (Exception e) {   
				    	// Rethrow
				    	throw new PrinterException(-9999, "Data is invalid.");
					}

			    }
			    break;
			    case SLM_OBJECT_ILLUST:
			    {
			    	try {
				    	// Draw illust in label
			    		mBaseLabel = drawingTool.illustImage(
	    				mBaseLabel, 
	    				locationx,
	    				locationy,
	    				sizew,
	    				sizeh,
	    				mSmartLabelObjectsArray.get(i).mSmartLabelIllust
	    				);
			    	
				    } catch (Exception e) {   
				    	// Rethrow
				    	throw new PrinterException(-9999, "Data is invalid.");
					}
			    }
			    break;
			    case SLM_OBJECT_ADDRESS:
			    {
			    	try {
			    	    // Address objects are drawn by the text renderer from the object's text
			    	    // data, with no support check.
			    	    mBaseLabel = drawingTool.textImage(
			    	    		mBaseLabel, 
	    				locationx,
	    				locationy,
	    				sizew,
	    				sizeh,
	    				mSmartLabelObjectsArray.get(i).mSmartLabelText
	    				);
			    	
			    	} catch (Exception e) {
			    		// Rethrow
			    		throw new PrinterException(-9999, "Data is invalid.");
					}
			    }
			    break;
			    case SLM_OBJECT_DATETIME:
			    {
			    	try {
				    	// Draw date time in label
			    		mBaseLabel = drawingTool.dateTimeImage(
			    				mBaseLabel, 
	    				locationx,
	    				locationy,
	    				sizew,
	    				sizeh,
	    				mSmartLabelObjectsArray.get(i).mSmartLabelDateTime
	    				);
			    	} catch (Exception e) {
			    		// Rethrow
			    		throw new PrinterException(-9999, "Data is invalid.");
					}
			    }
			    break;
			    default:
			    	// Ignore the other
    					break;
    		}
    		
    		// A null result from any drawing step aborts the loop, and the whole image fails.
    		if (mBaseLabel == null) {
    		    return null;
    		}
    	}
    	
    	return mBaseLabel;
    }
    
    /**
     * Error check
     * @throws PrinterException error
     */
    private void checkErrorLabelImage() throws PrinterException {
    	
    	// drawObjects depends on getSmartLabelImage having created the base label first.
    	if (mBaseLabel == null) {
    		// Stop flow
    		throw new PrinterException(-513, "ensureBaseLabel.");
    	}
    }
    
    /**
     * Select SL file
     * @param fileName Path of the SL file
     * @param isUriFileName True if fileName is a URI
     * @throws PrinterException Printer class error
     */
    private void selectSmartLabelFile(String fileName, boolean isUriFileName) throws PrinterException {
    	
    	byte[] byteLabelFile = null;
    	
    	byteLabelFile = FileUtil.getByteArrayFromSlFile(mContext, fileName, isUriFileName);
    	
    	// The label data part is optional. Its presence decides whether feed values come from the
    	// file's maps or from the built-in table and constants.
    	byte[] byteLabelDataFile = FileUtil.getLabelDataByteArrayFromSlFile(mContext, fileName, isUriFileName);
    	if (byteLabelDataFile == null) {
    		mIsLabelDataFileExist = Boolean.valueOf(false);
    	} else {
    		mIsLabelDataFileExist = Boolean.valueOf(true);
    	}
		mSmartLabelFile = new SmartLabelFile(
				new ByteArrayInputStream(byteLabelFile),
				mIsLabelDataFileExist ? new ByteArrayInputStream(byteLabelDataFile) : null);
    }
    

    /**
     * Check if the URI file is valid
     * @param uriName URI File name
     * @return TRUE: ok / FALSE: NG
     */
    protected boolean checkUriFile(String uriName) throws PrinterException {
    	
    	// Parse the URI file name
    	Uri uri = Uri.parse(uriName);
    	
    	// Request the file size
    	long nFileSize = FileUtil.getUriFileSize(mContext, uriName);

    	// An empty file throws -101 instead of returning false, so the caller reports -101 rather
    	// than -303. The extension compare is case-sensitive, so "SL" is rejected.
    	if (nFileSize == 0) {
    		// Invalid
    		throw new PrinterException(-101, "The data with a data size of 0 bytes was specified.");
    	}
    
    	// Request the file extension
    	String extension = FileUtil.getFileExtension(
    			FileUtil.getUriFileName(mContext, uriName));
    
    	// Check valid extension
    	if (FILE_EXTENSION_SL.equals(extension)){
   	
    		// Examine the SL file
    		return FileUtil.checkUriLabelFile(mContext, uri);
    	
    	} else {
    		// Extension invalid
    		return false;
    	}
    }
    
    
    /**
     * Check if the file is valid
     * @param path File path
     * @return TRUE: ok / FALSE: NG
     * @throws PrinterException Printer class error
     */
    protected boolean checkFile(String path) throws PrinterException {
    	
    	// Check path
    	if((path == null) || (path.length() == 0)){
    		// A null or empty path is rejected before any file access.
    		throw new PrinterException(-9999, "Parameter is invalid: File path is empty or null.");
    	}
    	
    	// Generate File object 
    	File file = new File(path);
    	
    	try {
    		// Check file existence
    		if (file.exists() == false) {
    			// A missing file reaches the caller as -301, not -303.
    			throw new PrinterException(-301, "File does not exist.");
        	}

        	// Check file size
    		if (file.length() == 0) {
        		throw new PrinterException(-101, "The data with a data size of 0 bytes was specified.");
        	}
       	} catch (SecurityException e) {
    		// A SecurityException from exists() or length() is reported as -303.
    		throw new PrinterException(-303, "File is invalid.");
       	}
    	
   
    	// Request the file extension
    	String extension = FileUtil.getFileExtension(file.getName());
    	    	        
    	// Check valid extension
        if (FILE_EXTENSION_SL.equals(extension)){
    	
        	// Examine the SL file
   		return FileUtil.checkLabelFile(file); 
    
        } else {
    		// Extension invalid
    		return false;
    	}
    }
      

    // Table of feed values by label ID.
    protected static Map<Integer, Integer> labelIdTable;

	/**
	 * Get feed value
	 * @param modelName Model name
	 * @return feed value
	 */
	protected int getLabelInitFeedValue(String modelName) {

		// Initial feed value.
		int feedVal = 0;

		// With a label data part, the value comes from the file's map for this model name.
		// Otherwise only "SII SLP7x0" uses the built-in table and every other model gets 0. In
		// that branch a null modelName throws NullPointerException at the string switch.
		if (mIsLabelDataFileExist) {
			// Initial feed value from FeedMap.
			feedVal = getLabelFeedValueFromBinFile(modelName);
		} else {
			// Get feed value from model name.
			switch (modelName) {
			case "":
				break;
			case "SII SLP7x0":
				// getLabelFeedValueFromTable
				feedVal = getLabelFeedValueFromTable();
				break;
			case "SII MP-B30L":
				break;
			default:
				break;
			}
		}
		return feedVal;
	}

	/**
	 * Get feed value from essential part
	 * @param modelName Model name
	 * @return feed value
	 */
	protected int getLabelFeedValueFromBinFile(String modelName) {
		Integer feedVal = Integer.valueOf(0);
		// Get feed value from FeedMap.
		feedVal = (Integer)mSmartLabelFile.getLabelInitialFeedMap().get(modelName);
		// -1 marks a model missing from the file's map, distinct from the 0 given to models with
		// no table.
		if (feedVal == null) {
			feedVal = -1;
		}
		return feedVal;
	}

	/**
	 * Get feed value of SLP series
	 * @return feed value
	 */
	protected int getLabelFeedValueFromTable() {

		// createLabelIdTable
		createLabelIdTable();
		// getIdFeedValue
		Integer feedVal = (Integer)labelIdTable.get(getLabelId());

		// A label ID absent from the table yields -1.
		if (feedVal == null) {
			return -1;
		}
		// The table value is offset by 5. For example, SLP_35L maps to 19 and yields 24, and the
		// liner-free labels map to 0 and yield 5.
		return feedVal.intValue() + 5;
	}

	/**
	 * Get back feed value
	 * @param modelName Model name
	 * @return feed value
	 */
	protected int getLabelBackFeedValue(String modelName) {

		// Back feed value.
		Integer backFeedVal = Integer.valueOf(0);

		// Only "SII SLP7x0" gets a back feed; every other model gets 0. A null modelName throws
		// NullPointerException here whether or not a label data part exists.
		switch (modelName) {
		case "":
			break;
		case "SII SLP7x0":
			if (mIsLabelDataFileExist) {
				// Back feed value from BackFeedMap.
				backFeedVal = getLabelBackFeedValueFromBinFile(modelName);
			} else {
				// Fixed back feed used when the SL file has no label data part.
				backFeedVal = Integer.valueOf(68);
			}
			break;
		case "SII MP-B30L":
			break;
		default:
			break;
		}

		return backFeedVal.intValue();
	}

	/**
	 * Get back feed value from essential part
	 * @param modelName Model name
	 * @return feed value
	 */
	protected int getLabelBackFeedValueFromBinFile(String modelName) {
		Integer backFeedVal = Integer.valueOf(0);
		// Get feed value from BackFeedMap.
		backFeedVal = (Integer)mSmartLabelFile.getLabelBackFeedMap().get(modelName);
		// -1 marks a model missing from the back feed map.
		if (backFeedVal == null) {
			backFeedVal = -1;
		}
		return backFeedVal;
	}

	/**
	 * Create the table of feed values by label ID
	 */
    private void createLabelIdTable() {
    	// Built once on first use and kept in a static field, so all instances share the same
    	// table. The values are base feeds before the +5 offset applied in
    	// getLabelFeedValueFromTable.
    	if (labelIdTable == null) {

        	labelIdTable = new HashMap<Integer, Integer>();

        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_1.getValue(), Integer.valueOf(1));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_2.getValue(), Integer.valueOf(2));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_1BLB.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_1GLB.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_1OLB.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_1PLB.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_1RL.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_1RLB.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_1RLC.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_1YLB.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_27210.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_2RLE.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_2RLH.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_35L.getValue(), Integer.valueOf(19));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_DRL.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_FLB.getValue(), Integer.valueOf(12));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_FLG.getValue(), Integer.valueOf(12));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_FLR.getValue(), Integer.valueOf(12));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_FLW.getValue(), Integer.valueOf(12));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_FN.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_FW.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_JWL.getValue(), Integer.valueOf(5));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_MRL.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_MRLB.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_MRLC.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_NB.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_NR.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_OPMRL.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_R2RL.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_RDO.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_RMRL.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_RSRL.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_RTL.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_RTNC.getValue(), Integer.valueOf(7));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_SRL.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_SRLB.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_SRLC.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_TMRL.getValue(), Integer.valueOf(7));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_TP.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_TRL.getValue(), Integer.valueOf(4));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_VSL.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_VTL.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_ZIP.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_4AFL.getValue(), Integer.valueOf(12));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_4AST.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_P150_TF62KS_E.getValue(), Integer.valueOf(15));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_LFPDW.getValue(), Integer.valueOf(0));
            labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_LFPDB.getValue(), Integer.valueOf(0));
            labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_LFPDC.getValue(), Integer.valueOf(0));
            labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_LFPDP.getValue(), Integer.valueOf(0));
            labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_Liner_free58.getValue(), Integer.valueOf(0));
            labelIdTable.put(SmartLabelEnum.SmartLabelId.SLP_Liner_free40.getValue(), Integer.valueOf(0));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.TL_S4046A.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.TL_S4028A.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.TL_S1RLA.getValue(), Integer.valueOf(3));
        	labelIdTable.put(SmartLabelEnum.SmartLabelId.TL_SMRLA.getValue(), Integer.valueOf(3));
            labelIdTable.put(SmartLabelEnum.SmartLabelId.TL_SSRLA.getValue(), Integer.valueOf(3));
        }
    }
}
