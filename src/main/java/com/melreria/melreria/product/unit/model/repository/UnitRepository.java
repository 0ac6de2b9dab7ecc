/*
 * Stores, updates and loads Unit rows in the unit table through the pooled SQLite database.
 * unitToValues turns a Unit into column values for both insert and update, and buildUnit turns the
 * current cursor row back into a Unit, reading each column that unitToValues writes. In each
 * public method the database work runs inside a try that logs and reports any exception, then
 * signals failure by returning false or null instead of throwing.
 */
package com.melreria.melreria.product.unit.model.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melreria.melreria.CursorHelper;
import com.melreria.melreria.commons.calculations.Rounding;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.product.unit.model.data.Unit;

public class UnitRepository {

    private static final String LOG_TAG="UNIT_REPOSITORY";

    /**
     * Builds the column map shared by add and update. Null decimals and a null common-code-unit
     * are skipped, so an update leaves those stored columns as they were and cannot clear them.
     * The other text columns and the measurement flag are put even when null.
     */
    private static ContentValues unitToValues(Unit unit){
        ContentValues contentValues=new ContentValues();
        contentValues.put(Unit.COLUMN_COMMON_CODE,unit.getCommonCode());
        contentValues.put(Unit.COLUMN_SINGULAR_NAME,unit.getSingularName());
        contentValues.put(Unit.COLUMN_PLURAL_NAME,unit.getPluralName());
        contentValues.put(Unit.COLUMN_SYMBOL,unit.getSymbol());
        contentValues.put(Unit.COLUMN_BASE_UNIT_COMMON_CODE,unit.getBaseUnitCommonCode());
        // One Rounding instance is reused for every decimal field below.
        Rounding rounding=new Rounding();
        if(unit.getBaseUnitFactor()!=null){
            // The factor is rounded, then its unscaled long is stored: at four decimal places 1.5
            // becomes 1.5000, whose unscaled value 15000 is what goes into the column.
            contentValues.put(Unit.COLUMN_BASE_UNIT_FACTOR,rounding.roundForDatabase(unit.getBaseUnitFactor()).unscaledValue().longValue());
        }
        contentValues.put(Unit.COLUMN_BASE_PRICE_UNIT_COMMON_CODE,unit.getBasePriceUnitCommonCode());
        contentValues.put(Unit.COLUMN_BASE_PRICE_UNIT_SYMBOL,unit.getBasePriceUnitSymbol());
        if(unit.getBasePriceUnitFactor()!=null){
            contentValues.put(Unit.COLUMN_BASE_PRICE_UNIT_FACTOR,rounding.roundForDatabase(unit.getBasePriceUnitFactor()).unscaledValue().longValue());
        }
        contentValues.put(Unit.COLUMN_ALTERNATIVE_BASE_PRICE_UNIT_COMMON_CODE,unit.getAlternativeBasePriceUnitCommonCode());
        contentValues.put(Unit.COLUMN_ALTERNATIVE_BASE_PRICE_UNIT_SYMBOL,unit.getAlternativeBasePriceUnitSymbol());
        if(unit.getAlternativeBasePriceUnitFactor()!=null){
            contentValues.put(Unit.COLUMN_ALTERNATIVE_BASE_PRICE_UNIT_FACTOR,rounding.roundForDatabase(unit.getAlternativeBasePriceUnitFactor()).unscaledValue().longValue());
        }
        if(unit.getAlternativeBasePriceUnitThreshold()!=null){
            contentValues.put(Unit.COLUMN_ALTERNATIVE_BASE_PRICE_UNIT_THRESHOLD,rounding.roundForDatabase(unit.getAlternativeBasePriceUnitThreshold()).unscaledValue().longValue());
        }
        if(unit.getAlternativeBasePriceUnitQuantity()!=null){
            contentValues.put(Unit.COLUMN_ALTERNATIVE_BASE_PRICE_UNIT_QUANTITY,rounding.roundForDatabase(unit.getAlternativeBasePriceUnitQuantity()).unscaledValue().longValue());
        }
        // ContentValues keeps the Boolean as given, including null.
        contentValues.put(Unit.COLUMN_MEASUREMENT_UNIT,unit.getMeasurementUnit());
        if (unit.getCommonCodeUnit()!=null){
            contentValues.put(Unit.COLUMN_COMMON_CODE_UNIT,unit.getCommonCodeUnit());
        }


        return  contentValues;

    }

    // Decimal values are stored as unscaled longs with four decimal places.
    private static Unit buildUnit(Cursor cur){
        // Decimal columns go through CursorHelper, while text columns use the raw cursor;
        // getColumnIndexOrThrow throws if a column is absent from the query.
        Unit unit=new Unit();
        CursorHelper row=new CursorHelper(cur);
        unit.setCommonCode(cur.getString(cur.getColumnIndexOrThrow(Unit.COLUMN_COMMON_CODE)));
        unit.setSingularName(cur.getString(cur.getColumnIndexOrThrow(Unit.COLUMN_SINGULAR_NAME)));
        unit.setPluralName(cur.getString(cur.getColumnIndexOrThrow(Unit.COLUMN_PLURAL_NAME)));
        unit.setSymbol(cur.getString(cur.getColumnIndexOrThrow(Unit.COLUMN_SYMBOL)));
        unit.setBaseUnitCommonCode(cur.getString(cur.getColumnIndexOrThrow(Unit.COLUMN_BASE_UNIT_COMMON_CODE)));
        unit.setBaseUnitFactor(row.getBigDecimal(Unit.COLUMN_BASE_UNIT_FACTOR));
        unit.setBasePriceUnitCommonCode(cur.getString(cur.getColumnIndexOrThrow(Unit.COLUMN_BASE_PRICE_UNIT_COMMON_CODE)));
        unit.setBasePriceUnitSymbol(cur.getString(cur.getColumnIndexOrThrow(Unit.COLUMN_BASE_PRICE_UNIT_SYMBOL)));
        unit.setBasePriceUnitFactor(row.getBigDecimal(Unit.COLUMN_BASE_PRICE_UNIT_FACTOR));
        unit.setAlternativeBasePriceUnitCommonCode(cur.getString(cur.getColumnIndexOrThrow(Unit.COLUMN_ALTERNATIVE_BASE_PRICE_UNIT_COMMON_CODE)));
        unit.setAlternativeBasePriceUnitSymbol(cur.getString(cur.getColumnIndexOrThrow(Unit.COLUMN_ALTERNATIVE_BASE_PRICE_UNIT_SYMBOL)));
        unit.setAlternativeBasePriceUnitFactor(row.getBigDecimal(Unit.COLUMN_ALTERNATIVE_BASE_PRICE_UNIT_FACTOR));
        unit.setAlternativeBasePriceUnitThreshold(row.getBigDecimal(Unit.COLUMN_ALTERNATIVE_BASE_PRICE_UNIT_THRESHOLD));
        unit.setAlternativeBasePriceUnitQuantity(row.getBigDecimal(Unit.COLUMN_ALTERNATIVE_BASE_PRICE_UNIT_QUANTITY));
        // Any value above zero reads as true, so 1 gives true and 0 gives false.
        unit.setMeasurementUnit(cur.getInt(cur.getColumnIndexOrThrow(Unit.COLUMN_MEASUREMENT_UNIT)) > 0);
        unit.setCommonCodeUnit(cur.getString(cur.getColumnIndexOrThrow(Unit.COLUMN_COMMON_CODE_UNIT)));
        return unit;
    }

    public static boolean update(Unit unit){
        SQLiteDatabase db= DbPool.getWritableDatabase();
        try{
            // Matches on the common code; the result is true only if at least one row changed, so
            // an unknown code gives false.
            return db.update(Unit.TABLE_NAME,unitToValues(unit),Unit.COLUMN_COMMON_CODE+"=?",new String[]{unit.getCommonCode()}) > 0;

        }catch(Exception ex)
        {
            // The exception is logged and reported, then control falls through to return false.
            Log.e(LOG_TAG,ex.getMessage(),ex);
            ExceptionReporter.recordException(ex);
        }
        return false;
    }

    /**
     * This returns false when the insert throws or fails.
     */
    public static boolean add(Unit unit){
        SQLiteDatabase db= DbPool.getWritableDatabase();

        try {
            // insert returns -1 on failure, which becomes false here.
            if(db.insert(Unit.TABLE_NAME,null,unitToValues(unit))==-1){
                return false;
            }
        }
        catch(Exception ex){
            Log.e(LOG_TAG,ex.getMessage(),ex);
            ExceptionReporter.recordException(ex);
            return false;
        }
        return true;

    }


    public static Unit getByCommonCode(String commonCode)
    {
        // A null code returns null at once, without opening the database.
        if(commonCode==null) return null;

        SQLiteDatabase db= DbPool.getReadableDatabase();
        Cursor cur=null;
        Unit unit=null;

        try {
            StringBuilder sql=new StringBuilder();
            String []sqlArgs=new String[]{commonCode};
            // SELECT * ensures every column buildUnit asks for is in the cursor.
            sql.append("SELECT * FROM ");
            sql.append(Unit.TABLE_NAME);
            sql.append(" WHERE ");
            sql.append(Unit.COLUMN_COMMON_CODE);
            sql.append("=?");
            cur=db.rawQuery(sql.toString(),sqlArgs);
            // Only the first matching row is used; with no match, unit stays null.
            if(cur.moveToFirst()) {
                unit=buildUnit(cur);
            }

        }
        catch (Exception ex){
            // Any error, including a missing column in buildUnit, leaves unit null, since it is
            // assigned only after buildUnit returns.
            Log.e(LOG_TAG,ex.getMessage(),ex);
            ExceptionReporter.recordException(ex);
        }finally {
            // The cursor is closed on every path once rawQuery has returned one; it is null if an
            // exception came before that.
            if(cur!=null){
                cur.close();
            }
        }
        return unit;

    }
}
