// Stand-in for the Seiko (SII) thermal printer SDK's SlcFileAnalyzer.SlpReturnAddress (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): the lines of an address object.
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

public class SlpReturnAddress {
    public String Name = "";
    public String Company = "";
    public String Street = "";
    public String PostalCode = "";
    public String City = "";
    public String Country = "";

    public static SlpReturnAddress Deserialize(SlFileReader reader) {
        SlpReturnAddress address = new SlpReturnAddress();
        reader.readUnicodeText();
        address.Name = reader.mText;
        reader.readUnicodeText();
        address.Company = reader.mText;
        reader.readUnicodeText();
        address.Street = reader.mText;
        reader.readUnicodeText();
        address.PostalCode = reader.mText;
        reader.readUnicodeText();
        address.City = reader.mText;
        reader.readUnicodeText();
        address.Country = reader.mText;
        return address;
    }

    /** The address as printed: non-empty lines, postal code and city on one line. */
    public String toText() {
        StringBuilder text = new StringBuilder();
        String place = (PostalCode + " " + City).trim();
        for (String line : new String[]{Name, Company, Street, place, Country}) {
            if (!line.isEmpty()) {
                if (text.length() > 0) {
                    text.append("\r\n");
                }
                text.append(line);
            }
        }
        return text.toString();
    }
}
