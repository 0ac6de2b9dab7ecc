package com.melreria.melreria.db.entity;

import com.melreria.melreria.R;

import java.io.Serializable;

public enum Salutation implements  Serializable {

	/* define fields */
	MR(R.string.SalutationMr),
	MS(R.string.SalutationMs),
	NONE(R.string.SalutationNone);

	/* save indices */
	public final static int MISS = 0;
	public final static int MISTER = 1;
	public final static int OTHER = 2;
	
	/* holds the string resource id */
	private Integer textId;
	
	/**
	 * Constructor of that enum.
	 * @param textId string resource id of the salutation text
	 */
	Salutation(Integer textId)
	{
		/* save string id */
		this.textId = textId;
	}
	
	/**
	 * Gets the text id.
	 * @return string resource id of the salutation text
	 */
	public Integer getTextId()
	{
		return(this.textId);
	}

    /**
     * Looks up a salutation by name, ignoring case.
     *
     * @param text name of the salutation
     * @return the matching salutation, or NONE if there is none
     */
    public static Salutation fromString(String text) {
        // The match is on the constant name, so "mr" gives MR. A null or unknown name gives NONE,
        // never null.
        if (text == null) {
            return NONE;
        }

        for (Salutation s : values()) {
            if (s.name().equalsIgnoreCase(text)) {
                return s;
	        }
        }

        return NONE;
    }
	
	

}
