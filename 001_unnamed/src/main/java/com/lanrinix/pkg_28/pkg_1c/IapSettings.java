/*
 * Works out the device's home mobile country code and builds a price table for it, keeping small
 * string settings in PriceStore. The code comes from a stored "MCC-Home" value or, in
 * resolveHomeMcc, from the first three characters of the com.nokia.mid.mnc system property.
 * getPriceTable passes that code through getDefaultPrices to pick a built-in table, then overlays
 * a stored "Prices-<mcc>" record parsed with split. Each method that uses the store creates its
 * own PriceStore, so no store handle is kept between calls. The only shared state is the platform
 * list and flag set once by the static initializer. Most store failures are swallowed or printed,
 * and missing or malformed codes become "NA".
 */
package com.lanrinix.pkg_28.pkg_1c;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Every member is static and the platform data is fixed once the class is loaded; anything that
 * must persist between calls goes through PriceStore instead of fields.
 */
public final class IapSettings {
	/**
	 * Device platform strings, filled in the static initializer and read only there to decide
	 * platformSupported.
	 */
	private static Vector platforms;
	/**
	 * True only when the running device's microedition.platform value equals one of the listed
	 * strings; getPriceTable uses it to fall back to code "244" when no home code can be resolved.
	 */
	private static boolean platformSupported;

	static {

		// Runs once when the class is loaded and before any static method, so platformSupported is
		// settled by the time getPriceTable reads it.
		platforms = new Vector();
		platformSupported = false;
		// Matching is done by exact string equality through Vector.contains, so a platform value
		// that differs in case or has any extra trailing text does not count as supported.
		final String[] pArray = { "Nokia305/gadCEX3.60", "Nokia6260s-1/04.08", "NokiaX3-02/leCEX92_MP2.2.1_05.60",
				"Nokia303/chPM5_113503" };
		for (int i = 0; i < pArray.length; i++)
			platforms.addElement(pArray[i]);

		// When the property is absent the flag stays false, so an unresolved code maps to "NA"
		// rather than "244".
		if (System.getProperty("microedition.platform") != null) {
			final String platform = System.getProperty("microedition.platform");
			if (platforms.contains(platform))
				platformSupported = true;
		}
	}

	/**
	 * Returns the stored "MCC-Home" value only if it is exactly three characters; a missing
	 * record, a store failure or any other length gives "NA". Unlike resolveHomeMcc it never looks
	 * at the system property.
	 */
	public static String getHomeMcc() {
		String res = "NA";
		try{
			PriceStore rms = new PriceStore();
			res = rms.getValue("MCC-Home");
			rms.close();
		}catch(Exception ex){}
		// Only the length is checked, not the content: "24" and "2440" become "NA", while "abc" is
		// returned unchanged.
		if(res==null || res.length()!=3)res="NA";
		return res;
	}

	/**
	 * Anything other than a three-character string, including null, is saved as "NA"; for example
	 * setHomeMcc("2440") stores "NA". The readers in this class therefore see either a
	 * three-character value or "NA".
	 */
	public static void setHomeMcc(String mcc) {
		if(mcc==null || mcc.length()!=3)mcc="NA";
		try{
			PriceStore rms = new PriceStore();
			rms.save("MCC-Home", mcc);
			rms.close();
		}catch(Exception ex){
			// Failures are only printed, so the caller cannot tell whether the value was saved.
			ex.printStackTrace();
		}
	}

	/**
	 * Null input starts nothing. Otherwise the colon-separated parts, as produced by split, are
	 * handed to a new PriceSaveThread, which is started at once. "a:b:c" gives three parts.
	 */
	public static void startWorker(String data) {
		if (data == null)
			return;
		// split keeps empty parts, so "a::b" reaches the worker as three parts with an empty
		// middle one.
		final String[] url = split(data, ":");		
		final PriceSaveThread worker = new PriceSaveThread(url);
		worker.start();
	}

	
	/**
	 * Tries the stored code first and, if that is not three characters long, falls back to the
	 * system property; getPriceTable relies on this to choose its table. The store stays open
	 * until the end so that it is closed on both paths.
	 */
	public static String resolveHomeMcc(){
		PriceStore rms = null;
		String res = "NA";
		try{
			// If the constructor or getValue throws, res stays "NA", which fails the length test
			// below and sends the lookup to the property fallback.
			rms = new PriceStore();
			res = rms.getValue("MCC-Home");		
		}catch(Exception ex){}
		if(res==null || res.length()!=3){
			String mnc = System.getProperty("com.nokia.mid.mnc");
			// Only the first three characters are used; a property value of "24491" gives "244".
			if(mnc!=null && mnc.length()>0)res = mnc.substring(0, 3);
			// Re-checked after the fallback so that a null or empty property, or a stored value of
			// the wrong length, still ends as "NA".
			if(res==null || res.length()!=3)res="NA";
		}
		// Closing comes after the fallback. A close failure is only printed, and the resolved
		// value is still returned.
		if(rms!=null){try{rms.close();}catch(Exception ex){ex.printStackTrace();}}
		return res;
	}
	

	/**
	 * Default prices for the home MCC, overridden by a stored "Prices-<mcc>"
	 * record of the form x:currency:index=price:index=price...
	 */

	public static Hashtable getPriceTable() {
		// resolveHomeMcc yields a three-character string or "NA", so the branch below runs exactly
		// when resolution failed.
		String mcc = resolveHomeMcc();
		if (mcc == null || mcc.length() != 3){
			// On a listed platform, code "244" is used so that its built-in table and any stored
			// override replace the "?" default.
			if (platformSupported)mcc = "244";
			else{
				mcc="NA";
			}
		}
			
		// getDefaultPrices builds a new Hashtable and array on every call, so the edits below
		// never change what later calls get.
		Hashtable t = getDefaultPrices(mcc);
		PriceStore rms = null;
		// mcc is never null at this point, so this block runs for every code, including "NA",
		// which looks up a record named "Prices-NA".
		if (mcc != null || mcc.length() == 3) {
			try {
				rms = new PriceStore();
				// A record "x:EUR:1=0.99:2=1.99" splits into four parts. Part 0 is skipped, part 1
				// becomes Currency, and each later part is an index=price pair.
				String pricesString = rms.findRecord("Prices-".concat(mcc));
				if(pricesString!=null){
					String[] arr = split(pricesString, ":");					
					// Currency is replaced before any pair is parsed. If a pair later throws, the
					// empty catch leaves the table with the stored currency but the built-in
					// PriceList.
					t.remove("Currency");
					t.put("Currency", arr[1]);					
					String[] subArr;
					// There is one slot per pair, and indices are 1-based: in the example,
					// "1=0.99" fills slot 0 and "2=1.99" fills slot 1. An index that never appears
					// leaves a null slot, a repeated index overwrites the earlier price, and an
					// index outside 1 to the pair count throws.
					String[] prices = new String[arr.length - 2];
					for (int i = 2; i < arr.length; i++) {
						subArr = split(arr[i], "=");
						prices[Integer.parseInt(subArr[0])-1] = subArr[1];
					}
					t.remove("PriceList");
					// The stored list replaces the built-in array as a whole, so its length comes
					// from the record and not from the default table.
					t.put("PriceList", prices);
				}
				
			} catch (Exception ex) {
			}
		}
		// The store is closed only if it was opened. Errors from the lookup are never reported,
		// and t is returned in whatever state it reached.
		if(rms!=null){try{rms.close();}catch(Exception ex){}}
		return t;
	}
	
	/**
	 * Splits on every occurrence of the literal separator (no pattern syntax) and keeps empty
	 * parts. "a::b" gives ["a","","b"], "a:" gives ["a",""] and "" gives [""], so the result
	 * always has one more element than separators found.
	 */
	public static String[] split(String original, String separator) {
		// Null input returns null rather than an empty array; startWorker checks for null before
		// calling, and getPriceTable only passes a found record.
		if(original==null)return null;
		
        
        Vector nodes = new Vector();
        int index = original.indexOf(separator);
        // Each pass stores the text before the next separator and continues on the rest after it,
        // so a multi-character separator is skipped as a whole.
        while( index >= 0 ) {
            nodes.addElement( original.substring( 0, index ) );
            original = original.substring( index + separator.length() );
            index = original.indexOf(separator);
        }
        // Whatever follows the last separator, even if empty, becomes the final part.
        nodes.addElement( original );
        
        String[] result = new String[ nodes.size() ];
        if( nodes.size() > 0 ) {
            for(int loop = 0; loop < nodes.size(); loop++) 
            {
                result[loop] = (String)nodes.elementAt( loop );                
            }
        }
        
        return result;
    }

	
	/**
	 * Parses the code as a decimal int and switches on it. "NA" or any other non-numeric text
	 * leaves iMcc at 0, which falls to the default table, as does any number without a case.
	 */
	private static Hashtable getDefaultPrices(String mcc) {
		int iMcc = 0;
		try {
			iMcc = Integer.parseInt(mcc);
		} catch (final NumberFormatException nfe) {
		}

		// Each case returns a table freshly built by its own method; supporting another code needs
		// both a case here and a matching builder below.
		switch (iMcc) {
		case 202:
			return pricesMcc202();
		case 204:
			return pricesMcc204();
		case 206:
			return pricesMcc206();
		case 208:
			return pricesMcc208();
		case 214:
			return pricesMcc214();
		case 216:
			return pricesMcc216();
		case 222:
			return pricesMcc222();
		case 226:
			return pricesMcc226();
		case 228:
			return pricesMcc228();
		case 230:
			return pricesMcc230();
		case 232:
			return pricesMcc232();
		case 234:
			return pricesMcc234();
		case 238:
			return pricesMcc238();
		case 240:
			return pricesMcc240();
		case 242:
			return pricesMcc242();
		case 244:
			return pricesMcc244();
		case 246:
			return pricesMcc246();
		case 247:
			return pricesMcc247();
		case 248:
			return pricesMcc248();
		case 250:
			return pricesMcc250();
		case 260:
			return pricesMcc260();
		case 262:
			return pricesMcc262();
		case 268:
			return pricesMcc268();
		case 272:
			return pricesMcc272();
		case 286:
			return pricesMcc286();
		case 302:
			return pricesMcc302();
		case 310:
			return pricesMcc310();
		case 330:
			return pricesMcc330();
		case 334:
			return pricesMcc334();
		case 370:
			return pricesMcc370();
		case 404:
			return pricesMcc404();
		case 405:
			return pricesMcc405();
		case 410:
			return pricesMcc410();
		case 419:
			return pricesMcc419();
		case 420:
			return pricesMcc420();
		case 424:
			return pricesMcc424();
		case 452:
			return pricesMcc452();
		case 454:
			return pricesMcc454();
		case 460:
			return pricesMcc460();
		case 466:
			return pricesMcc466();
		case 502:
			return pricesMcc502();
		case 505:
			return pricesMcc505();
		case 510:
			return pricesMcc510();
		case 515:
			return pricesMcc515();
		case 520:
			return pricesMcc520();
		case 525:
			return pricesMcc525();
		case 530:
			return pricesMcc530();
		case 602:
			return pricesMcc602();
		case 604:
			return pricesMcc604();
		case 621:
			return pricesMcc621();
		case 639:
			return pricesMcc639();
		case 655:
			return pricesMcc655();
		case 704:
			return pricesMcc704();
		case 706:
			return pricesMcc706();
		case 708:
			return pricesMcc708();
		case 710:
			return pricesMcc710();
		case 712:
			return pricesMcc712();
		case 714:
			return pricesMcc714();
		case 716:
			return pricesMcc716();
		case 722:
			return pricesMcc722();
		case 724:
			return pricesMcc724();
		case 730:
			return pricesMcc730();
		case 732:
			return pricesMcc732();
		case 740:
			return pricesMcc740();
		case 744:
			return pricesMcc744();
		case 748:
			return pricesMcc748();
		default:
			// Reached for 0, from unparsable input, and for every code not listed above.
			return defaultPrices();
		}
	}

	/**
	 * Fallback with empty MNC, MCC and Currency and fifteen "?" prices; fifteen matches the
	 * longest built-in list.
	 */
	private static Hashtable defaultPrices() {
		final Hashtable prices = new Hashtable();
		// Every table carries the same four keys, and MNC is empty in all of them; getPriceTable
		// only ever replaces Currency and PriceList.
		prices.put("MNC", "");
		prices.put("MCC", "");
		prices.put("Currency", "");
		prices.put("PriceList", new String[] { "?", "?", "?", "?", "?", "?", "?", "?", "?", "?", "?", "?", "?", "?", "?"});
		return prices;
	}

	/**
	 * Like every builder below, this returns a new Hashtable and a new PriceList array on each
	 * call, so callers may change the result without affecting other lookups.
	 */
	private static Hashtable pricesMcc202() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "202");
		prices.put("Currency", "EUR");
		// List lengths differ between codes (this one has seven entries), so callers must not
		// assume a fixed number of prices.
		prices.put("PriceList", new String[] { "1.23", "2.46", "3.62", "6.15", "7.24", "10", "15" });
		return prices;
	}

	/* Netherlands 204 */

	private static Hashtable pricesMcc204() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "204");
		prices.put("Currency", "EUR");
		prices.put("PriceList", new String[] { "1.1", "2", "3", "4.5", "7.5", "9", "14.99", "19.99" });
		return prices;
	}

	/* Belgium 206 */

	private static Hashtable pricesMcc206() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "206");
		prices.put("Currency", "EUR");
		prices.put("PriceList", new String[] { "1", "2", "3", "5", "7", "10" });
		return prices;
	}

	/* France 208 */

	private static Hashtable pricesMcc208() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "208");
		prices.put("Currency", "EUR");
		prices.put("PriceList", new String[] { "1", "2", "3", "4.5", "6", "9" });
		return prices;
	}

	/* Spain 214 */

	private static Hashtable pricesMcc214() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "214");
		prices.put("Currency", "EUR");
		prices.put("PriceList", new String[] { "1.09", "2.03", "3.06", "5.09", "7.07", "9.99", "14.99", "1.09", "1.09",
				"1.09" });
		return prices;
	}

	/* Hungary 216 */

	private static Hashtable pricesMcc216() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "216");
		prices.put("Currency", "HUF");
		prices.put("PriceList", new String[] { "205", "410", "615", "1000", "1455", "2000", "3000", "4000" });
		return prices;
	}

	/* Italy 222 */

	private static Hashtable pricesMcc222() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "222");
		prices.put("Currency", "EUR");
		prices.put("PriceList", new String[] { "1", "2", "3", "5", "7", "10", "15" });
		return prices;
	}

	/* Romania 226 */

	private static Hashtable pricesMcc226() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "226");
		prices.put("Currency", "EUR");
		prices.put("PriceList", new String[] { "0.87", "1.24", "2.48", "3.72", "4.96", "6.2", "12.4" });
		return prices;
	}

	/* Switzerland 228 */

	private static Hashtable pricesMcc228() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "228");
		prices.put("Currency", "CHF");
		prices.put("PriceList", new String[] { "1.5", "3", "4.5", "7.5", "10", "15" });
		return prices;
	}

	/* Czech Republic 230 */

	private static Hashtable pricesMcc230() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "230");
		prices.put("Currency", "CZK");
		prices.put("PriceList", new String[] { "20", "30", "50", "100", "120", "200", "250" });
		return prices;
	}

	/* Austria 232 */

	private static Hashtable pricesMcc232() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "232");
		prices.put("Currency", "EUR");
		prices.put("PriceList", new String[] { "0.9", "2", "3", "5", "7", "10", "14.99", "19.99", "24.99", "29.99",
				"39.99", "0.9", "0.9", "0.9", "99.99" });
		return prices;
	}

	/* United Kingdom 234 */

	private static Hashtable pricesMcc234() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "234");
		prices.put("Currency", "GBP");
		prices.put("PriceList", new String[] { "1", "1.5", "3", "4", "6", "8", "12.99", "17.99"});
		return prices;
	}

	/* Denmark 238 */

	private static Hashtable pricesMcc238() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "238");
		prices.put("Currency", "DKK");
		prices.put("PriceList", new String[] { "8", "15", "25", "40", "55", "75" });
		return prices;
	}

	/* Sweden 240 */

	private static Hashtable pricesMcc240() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "240");
		prices.put("Currency", "SEK");
		prices.put("PriceList", new String[] { "10", "20", "30", "50", "75", "110", "165" });
		return prices;
	}

	/* Norway 242 */

	private static Hashtable pricesMcc242() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "242");
		prices.put("Currency", "NOK");
		prices.put("PriceList", new String[] { "10", "20", "30", "45", "69", "90" });
		return prices;
	}

	/* Finland 244 */

	private static Hashtable pricesMcc244() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "244");
		prices.put("Currency", "EUR");
		prices.put("PriceList", new String[] { "1", "2", "3", "5", "7", "10", "15", "20" });
		return prices;
	}

	/* Lithuania 246 */

	private static Hashtable pricesMcc246() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "246");
		prices.put("Currency", "LTL");
		prices.put("PriceList", new String[] { "2.39", "4.79", "7.29", "11.99", "16.99", "23.99", "35.99" });
		return prices;
	}

	/* Latvia 247 */

	private static Hashtable pricesMcc247() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "247");
		prices.put("Currency", "LVL");
		prices.put("PriceList", new String[] { "0.5", "1", "1.49", "2.49", "3.49", "4.99", "7.39", "9.89" });
		return prices;
	}

	/* Estonia 248 */

	private static Hashtable pricesMcc248() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "248");
		prices.put("Currency", "EUR");
		prices.put("PriceList", new String[] { "0.99", "1.99", "2.99", "4.99", "6.99", "9.99" });
		return prices;
	}

	/* Russia 250 */

	private static Hashtable pricesMcc250() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "250");
		prices.put("Currency", "RUB");
		prices.put("PriceList", new String[] { "33.52", "67.73", "101.6", "186.26", "186.26", "304.79" });
		return prices;
	}

	/* Poland 260 */

	private static Hashtable pricesMcc260() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "260");
		prices.put("Currency", "PLN");
		prices.put("PriceList", new String[] { "3.69", "7.38", "9.84", "14.76", "22.14", "33.21" });
		return prices;
	}

	/* Germany 262 */

	private static Hashtable pricesMcc262() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "262");
		prices.put("Currency", "EUR");
		prices.put("PriceList", new String[] { "0.99", "1.99", "2.99", "4.99", "6.99", "9.99", "14.99", "19.99",
				"24.99", "29.99", "0.99", "0.99", "0.99" });
		return prices;
	}

	/* Portugal 268 */

	private static Hashtable pricesMcc268() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "268");
		prices.put("Currency", "EUR");
		prices.put("PriceList", new String[] { "1", "2", "3", "4", "7", "10" });
		return prices;
	}

	/* Ireland 272 */

	private static Hashtable pricesMcc272() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "272");
		prices.put("Currency", "EUR");
		prices.put("PriceList", new String[] { "1", "2", "4", "5", "7.5", "10", "15" });
		return prices;
	}

	/* Turkey 286 */

	private static Hashtable pricesMcc286() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "286");
		prices.put("Currency", "TRY");
		prices.put("PriceList",
				new String[] { "1.99", "2.99", "3.99", "4.99", "7.99", "10.99", "15.99", "25.99", "39.99", "49.99",
						"62.99", "0.49", "0.99", "1.49" });
		return prices;
	}

	/* Canada 302 */

	private static Hashtable pricesMcc302() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "302");
		prices.put("Currency", "CAD");
		prices.put("PriceList", new String[] { "0.99", "1.99", "2.99", "4.99", "6.99", "9.99", "14.99", "19.99",
				"24.99", "29.99", "39.99", "0.99", "0.99", "0.99", "99.99" });
		// The list matches pricesMcc310 entry for entry, but with a different currency; the two
		// are separate arrays, so editing one leaves the other unchanged.
		return prices;
	}

	/* USA 310 */

	private static Hashtable pricesMcc310() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "310");
		prices.put("Currency", "USD");
		prices.put("PriceList", new String[] { "0.99", "1.99", "2.99", "4.99", "6.99", "9.99", "14.99", "19.99",
				"24.99", "29.99", "39.99", "0.99", "0.99", "0.99", "99.99" });
		// Shares its values with pricesMcc302; see the note there before changing either.
		return prices;
	}

	/* Puerto Rico 330 */

	private static Hashtable pricesMcc330() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "330");
		prices.put("Currency", "USD");
		prices.put("PriceList", new String[] { "0.99", "1.99", "2.99", "4.99", "6.99", "9.99" });
		return prices;
	}

	/* Mexico 334 */

	private static Hashtable pricesMcc334() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "334");
		prices.put("Currency", "MXN");
		prices.put("PriceList", new String[] { "10", "20", "25", "40", "55", "75" });
		return prices;
	}

	/* Dominican Republic 370 */

	private static Hashtable pricesMcc370() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "370");
		prices.put("Currency", "DOP");
		prices.put("PriceList", new String[] { "27.99", "55.99", "83.99", "139.99", "195.99", "279.99" });
		return prices;
	}

	/* India 404 */

	private static Hashtable pricesMcc404() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "404");
		prices.put("Currency", "INR");
		prices.put("PriceList", new String[] { "20", "25", "35", "50", "75", "99", "125", "150", "250", "250", "250",
				"5", "10", "15", "250" });
		return prices;
	}

	/* India 405 */

	private static Hashtable pricesMcc405() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "405");
		prices.put("Currency", "INR");
		// Identical to pricesMcc404, so codes 404 and 405 give the same prices, but each must be
		// edited on its own.
		prices.put("PriceList", new String[] { "20", "25", "35", "50", "75", "99", "125", "150", "250", "250", "250",
				"5", "10", "15", "250" });
		return prices;
	}

	/* Pakistan 410 */

	private static Hashtable pricesMcc410() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "410");
		prices.put("Currency", "PKR");
		prices.put("PriceList", new String[] { "30", "50", "70", "100", "150", "250", "350", "500", "10", "10", "20" });
		return prices;
	}

	/* Kuwait 419 */

	private static Hashtable pricesMcc419() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "419");
		prices.put("Currency", "KWD");
		// The first entry is "0". Prices are kept as text and never parsed in this class, so any
		// string is accepted here and in stored overrides.
		prices.put("PriceList", new String[] { "0", "0.5", "1.5" });
		return prices;
	}

	/* Saudi Arabia 420 */

	private static Hashtable pricesMcc420() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "420");
		prices.put("Currency", "SAR");
		prices.put("PriceList", new String[] { "3.79", "7.59", "10.99", "18.99", "26.99", "37.99", "56.99", "75.99",
				"94.99", "113.99", "152.99", "3.79", "3.79", "3.79", "380.99" });
		return prices;
	}

	/* United Arab Emirates 424 */

	private static Hashtable pricesMcc424() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "424");
		prices.put("Currency", "AED");
		prices.put("PriceList",
				new String[] { "2", "3", "5", "10", "15", "35.99", "54.99", "72.99", "90.99", "108.99","145.99"  , "2",
						"2", "2", "363.99" });
		return prices;
	}

	/* Vietnam 452 */

	private static Hashtable pricesMcc452() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "452");
		prices.put("Currency", "VND");
		prices.put("PriceList", new String[] { "5000", "10000", "15000" });
		return prices;
	}

	/* Hong Kong 454 */

	private static Hashtable pricesMcc454() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "454");
		prices.put("Currency", "HKD");
		prices.put("PriceList", new String[] { "10", "15", "20", "25", "55", "60", "90" });
		return prices;
	}

	/* China 460 */

	private static Hashtable pricesMcc460() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "460");
		prices.put("Currency", "CNY");
		prices.put("PriceList", new String[] { "1", "2", "5", "10" });
		return prices;
	}

	/* Taiwan 466 */

	private static Hashtable pricesMcc466() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "466");
		prices.put("Currency", "TWD");
		prices.put("PriceList", new String[] { "20", "50", "70", "90" });
		return prices;
	}

	/* Malaysia 502 */

	private static Hashtable pricesMcc502() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "502");
		prices.put("Currency", "MYR");
		prices.put("PriceList", new String[] { "2", "4", "6", "10" });
		return prices;
	}

	/* Australia 505 */

	private static Hashtable pricesMcc505() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "505");
		prices.put("Currency", "AUD");
		prices.put("PriceList", new String[] { "2", "2", "4", "6.6", "8", "12", "16" });
		return prices;
	}

	/* Indonesia 510 */

	private static Hashtable pricesMcc510() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "510");
		prices.put("Currency", "IDR");
		prices.put("PriceList", new String[] { "3000", "5000", "10000", "15000", "20000" });
		return prices;
	}

	/* Philippines 515 */

	private static Hashtable pricesMcc515() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "515");
		prices.put("Currency", "PHP");
		prices.put("PriceList", new String[] { "20", "30", "50", "75", "100", "150", "300", "500", "600", "750", "1000",
				"20", "20", "20", "2500" });
		return prices;
	}

	/* Thailand 520 */

	private static Hashtable pricesMcc520() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "520");
		prices.put("Currency", "THB");
		prices.put("PriceList", new String[] { "20", "30", "40", "50", "100", "215", "215" });
		return prices;
	}

	/* Singapore 525 */

	private static Hashtable pricesMcc525() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "525");
		prices.put("Currency", "SGD");
		prices.put("PriceList", new String[] { "1.99", "2.99", "4.99", "7.99", "9.99", "14.99", "18.99" });
		return prices;
	}

	/* New Zealand 530 */

	private static Hashtable pricesMcc530() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "530");
		prices.put("Currency", "NZD");
		prices.put("PriceList", new String[] { "0.99", "1.5", "2", "4", "6", "8", "10" });
		return prices;
	}

	/* Egypt 602 */

	private static Hashtable pricesMcc602() {

		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "602");
		prices.put("Currency", "EGP");
		prices.put("PriceList", new String[] { "3", "5", "6", "7", "8", "12.99", "21.99", "29.99", "42.99", "64.99",
				"85.99", "1", "1", "2", "107.99" });
		return prices;
	}

	/* Morocco 604 */

	private static Hashtable pricesMcc604() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "604");
		prices.put("Currency", "MAD");
		prices.put("PriceList", new String[] { "3", "5", "9", "10", "20", "3", "3", "3" });
		return prices;
	}

	/* Nigeria 621 */

	private static Hashtable pricesMcc621() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "621");
		prices.put("Currency", "NGN");
		prices.put("PriceList", new String[] { "75", "100", "150", "200", "250", "300", "400", "500", "600", "750",
				"1000", "10", "25", "50", "2000" });
		return prices;
	}

	/* Kenya 639 */

	private static Hashtable pricesMcc639() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "639");
		prices.put("Currency", "KES");
		prices.put("PriceList", new String[] { "75", "100", "150", "200", "250", "300", "400", "500", "600", "750",
				"1000", "10", "25", "50", "2000" });
		return prices;
	}

	/* South Africa 655 */

	private static Hashtable pricesMcc655() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "655");
		prices.put("Currency", "ZAR");
		prices.put("PriceList", new String[] { "9", "15", "25", "40", "60", "80", "120", "150", "3", "3", "6" });
		return prices;
	}

	/* Guatemala 704 */

	private static Hashtable pricesMcc704() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "704");
		prices.put("Currency", "GTQ");
		prices.put("PriceList", new String[] { "6.39", "12.99", "18.99", "31.99", "44.99", "63.99" });
		return prices;
	}

	/* El Salvador 706 */

	private static Hashtable pricesMcc706() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "706");
		prices.put("Currency", "USD");
		// These are the first five values of the six-entry lists used for codes 710, 714 and 740,
		// which share the same currency.
		prices.put("PriceList", new String[] { "0.8", "1.59", "2.29", "3.89", "5.49" });
		return prices;
	}

	/* Honduras 708 */

	private static Hashtable pricesMcc708() {

		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "708");
		prices.put("Currency", "HNL");
		prices.put("PriceList", new String[] { "14.99", "28.99", "43.99", "73.99", "102.99" });
		return prices;
	}

	/* Nicaragua 710 */

	private static Hashtable pricesMcc710() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "710");
		prices.put("Currency", "USD");
		prices.put("PriceList", new String[] { "0.8", "1.59", "2.29", "3.89", "5.49", "7.79" });
		return prices;
	}

	/* Costa Rica 712 */

	private static Hashtable pricesMcc712() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "712");
		prices.put("Currency", "CRC");
		prices.put("PriceList", new String[] { "369.99", "739.99", "1099", "1849", "2599", "3699", "369.99", "369.99",
				"369.99" });
		return prices;
	}

	/* Panama 714 */

	private static Hashtable pricesMcc714() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "714");
		prices.put("Currency", "USD");
		prices.put("PriceList", new String[] { "0.8", "1.59", "2.29", "3.89", "5.49", "7.79" });
		// Identical to pricesMcc710 and pricesMcc740; each builder holds its own copy.
		return prices;
	}

	/* Peru 716 */

	private static Hashtable pricesMcc716() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "716");
		prices.put("Currency", "PEN");
		prices.put("PriceList",
				new String[] { "2.29", "4.59", "6.89", "10.99", "15.99", "22.99", "33.99", "45.99", "56.99", "68.99",
						"91.99", "2.29", "2.29", "2.29", "228.99" });
		return prices;
	}

	/* Argentina 722 */

	private static Hashtable pricesMcc722() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "722");
		prices.put("Currency", "ARS");
		prices.put("PriceList",
				new String[] { "2.99", "5.99", "8.99", "14.99", "20.99", "29.99", "44.99", "59.99", "74.99", "89.99",
						"119.99", "2.99", "2.99", "2.99", "298.99" });
		return prices;
	}

	/* Brazil 724 */

	private static Hashtable pricesMcc724() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "724");
		prices.put("Currency", "BRL");
		prices.put("PriceList", new String[] { "1.99", "3.99", "5.99", "8.99", "12.99", "17.99" });
		return prices;
	}

	/* Chile 730 */

	private static Hashtable pricesMcc730() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "730");
		prices.put("Currency", "CLP");
		prices.put("PriceList", new String[] { "432.99", "849", "1299", "2149", "3049", "4349", "6499", "8649", "10800",
				"13000", "17300", "432.99", "432.99", "432.99", "43300" });
		return prices;
	}

	/* Colombia 732 */

	private static Hashtable pricesMcc732() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "732");
		prices.put("Currency", "COP");
		prices.put("PriceList", new String[] { "1599", "3199", "4799", "7949", "11200", "15900", "1599", "1599",
				"1599" });
		return prices;
	}

	/* Ecuador 740 */

	private static Hashtable pricesMcc740() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "740");
		prices.put("Currency", "USD");
		// Same six prices as pricesMcc710 and pricesMcc714.
		prices.put("PriceList", new String[] { "0.8", "1.59", "2.29", "3.89", "5.49", "7.79" });
		return prices;
	}

	/* Paraguay 744 */

	private static Hashtable pricesMcc744() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "744");
		prices.put("Currency", "PYG");
		prices.put("PriceList", new String[] { "3249", "6499", "9699", "16200", "22700", "32400" });
		return prices;
	}

	/* Uruguay 748 */

	private static Hashtable pricesMcc748() {
		final Hashtable prices = new Hashtable();
		prices.put("MNC", "");
		prices.put("MCC", "748");
		prices.put("Currency", "UYU");
		prices.put("PriceList", new String[] { "14.99", "30.99", "45.99", "76.99", "107.99", "154.99" });
		return prices;
	}
	

	/**
	 * Reads the "CHAPI-Progress" record and returns true only for exactly "T"; any other value,
	 * null or a store failure gives false. setProgressFlag writes only "T" or "F", so the two
	 * round-trip.
	 */
	public static boolean getProgressFlag() {
		PriceStore rms = null;
		String res = "F";
		try{
			rms = new PriceStore();
			// The record value stays "F" only if the store cannot be opened. A successful read
			// that finds nothing returns whatever getValue returns, which the check below treats as
			// false unless it is "T".
			res = rms.getValue("CHAPI-Progress");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// The store is closed even when the read failed after opening, as long as the constructor
		// succeeded.
		if(rms!=null){
			try{
				rms.close();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		// The comparison is case-sensitive, so a stored "t" reads as false.
		if(res!=null && "T".equals(res))return true;
		return false;
	}
	
	/**
	 * Saves "T" or "F" under "CHAPI-Progress". Failures are printed, not thrown, so the caller
	 * cannot tell whether the flag was saved; a later getProgressFlag reads false if nothing was
	 * stored.
	 */
	public static void setProgressFlag(boolean flag) {
		PriceStore rms = null;
		try{
			
			rms = new PriceStore();
			rms.save("CHAPI-Progress", flag? "T" : "F");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// Closes whenever the constructor succeeded, even if save threw.
		if(rms!=null){
			try{
				rms.close();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
}
