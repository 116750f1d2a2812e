/*
 * Builds a fixed periodic table from whitespace-separated text rows, one row per element, and
 * serves each row as a shared Element object. A static block first maps a subset of symbols to
 * display colors, then parses every row through the private constructor and indexes the result
 * twice: by position in the table (starting at 1) and by symbol, where elements that have an ion
 * are also reachable by their ion symbol. The constructor reads the color map while parsing, so
 * the color map must be filled before any row is parsed. Callers use the two static getElement
 * lookups, then read the parsed fields through the getters.
 */
package com.lorsalix.chemsense.periodic;

import com.lorsalix.chemsense.util.DebugUtils;

import java.awt.Color;
import java.util.Hashtable;

/**
 * The constructor is private and only the static block calls it, so each element exists once and
 * every lookup hands out that same instance; no setter changes it afterwards.
 */
public class Element {
    
    private String mSymbol;
    private int mNumber;
    private String mName;
    /**
     * Stays 0.0 if the weight text fails to parse.
     */
    private float mWeight;
    /**
     * True when the row gave the weight in parentheses, such as "(98)" for Tc.
     */
    private boolean mWeightApproximate = false;
    private int mRadius;
    /**
     * Set whenever the parsed radius is 0, which covers both a literal 0 in the row and a parse
     * failure.
     */
    private boolean mRadiusUnknown = false;
    /**
     * For rows whose ion column is "-", this holds the element's own symbol rather than "-".
     */
    private String mIonSymbol;
    /**
     * Also true for every element without an ion, because those rows carry 0 in the ionic radius
     * column.
     */
    private boolean mIonicRadiusUnknown = false;
    private boolean mHasIon = true;
    private int mIonicRadius;
    /**
     * Free text with its own units and conditions, or "-" plus units when the row gives no value.
     */
    private String mDensity = "";
    /**
     * Kept for any symbol absent from the color map.
     */
    private Color mColor = Color.lightGray;
    
    /**
     * Columns are symbol, number, name, weight, atomic radius, ion symbol ("-" if none), ionic
     * radius (0 if unknown), then density text to the end of the line. Each of the first seven
     * must be one space-free token, so names cannot contain spaces.
     */
    private static final String ALL_ELEMENTS[] = {
	"H   1   Hydrogen          1.008      37     -        0     0.0899 (g/l) at 273 K and 1 atm",
	"He  2   Helium            4.003      32     -        0     0.1785 (g/l) at 273 K and 1 atm",
	"Li  3   Lithium           6.941     155    Li+      76     0.53 (g/cm^3) at 300 K",
	"Be  4   Beryllium         9.012     111    Be2+     45     1.85 (g/cm^3) at 300 K",
	"B   5   Boron            10.81       80    -         0     2.34 (g/cm^3) at 300 K",
	"C   6   Carbon           12.01       77    -         0     2.26 (g/cm^3) at 300 K",
	"N   7   Nitrogen         14.01       74    N3-     150     1.251 (g/l) at 273 K and 1 atm",
	"O   8   Oxygen           15.00       74    O2-     140     1.429 (g/l) at 273 K and 1 atm",
	"F   9   Fluorine         19.00       71    F-      133     1.696 (g/l) at 273 K and 1 atm",
	"Ne  10  Neon             20.18       69    -         0     0.900 (g/l) at 273 K and 1 atm",
	"Na  11  Sodium           22.99      186    Na+     102     0.97 (g/cm^3) at 300 K",
	"Mg  12  Magnesium        24.31      160    Mg2+     72     1.74 (g/cm^3) at 300 K",
	"Al  13  Aluminum         26.98      143    Al3+     54     2.70 (g/cm^3) at 300 K",
	"Si  14  Silicon          28.09      118    Si4+     26     2.33 (g/cm^3) at 300 K",
	"P   15  Phosphorus       30.97      110    P3-     200     1.82 (g/cm^3) at 300 K",
	"S   16  Sulfur           32.07      103    S2-     184     2.07 (g/cm^3) at 300 K",
	"Cl  17  Chlorine         35.45       99    Cl-     181     3.214 (g/l) at 273 K and 1 atm",
	"Ar  18  Argon            39.95       97    -         0     1.784 (g/l) at 273 K and 1 atm",
	"K   19  Potassium        39.10      227    K+      151     0.86 (g/cm^3) at 300 K",
	"Ca  20  Calcium          40.08      197    Ca2+    100     1.55 (g/cm^3) at 300 K",
	"Sc  21  Scandium         44.96      161    Sc3+     75     2.99 (g/cm^3) at 300 K",
	"Ti  22  Titanium         47.88      145    Ti3+     67     4.54 (g/cm^3) at 300 K",
	"V   23  Vanadium         50.94      131    V2+      79     6.11 (g/cm^3) at 300 K",
	"Cr  24  Chromium         52.00      125    Cr3+     62     7.19 (g/cm^3) at 300 K",
	"Mn  25  Manganese        54.94      137    Mn2+     67     7.44 (g/cm^3) at 300 K",
	"Fe  26  Iron             55.85      124    Fe3+     55     7.874 (g/cm^3) at 300 K",
	"Co  27  Cobalt           58.93      125    Co2+     65     8.90 (g/cm^3) at 300 K",
	"Ni  28  Nickel           58.69      125    Ni2+     69     8.90 (g/cm^3) at 300 K",
	"Cu  29  Copper           63.55      128    Cu2+     63     8.96 (g/cm^3) at 300 K",
	"Zn  30  Zinc             65.39      133    Zn2+     74     7.13 (g/cm^3) at 300 K",
	"Ga  31  Gallium          69.72      122    Ga3+     62     5.91 (g/cm^3) at 300 K",
	"Ge  32  Germanium        72.61      123    Ge2+     80     5.32 (g/cm^3) at 300 K",
	"As  33  Arsenic          74.92      125    As3-    200     5.78 (g/cm^3) at 300 K",
	"Se  34  Selenium         78.96      116    Se2-    198     4.79 (g/cm^3) at 300 K",
	"Br  35  Bromine          79.90      114    Br-     196     3.12 (g/cm^3) at 300 K",
	"Kr  36  Krypton          83.80      110    -         0     3.75 (g/l) at 273 K and 1 atm",
	"Rb  37  Rubidium         85.47      248    Rb+     161     1.532 (g/cm^3) at 300 K",
	"Sr  38  Strontium        87.62      215    Sr2+    126     2.54 (g/cm^3) at 300 K",
	"Y   39  Yttrium          88.91      178    Y3+     102     4.47 (g/cm^3) at 300 K",
	"Zr  40  Zirconium        91.22      159    Zr4+     84     6.51 (g/cm^3) at 300 K",
	"Nb  41  Niobium          92.91      143    Nb5+     64     8.57 (g/cm^3) at 300 K",
	"Mo  42  Molybdenum       95.94      136    Mo6+     59     10.22 (g/cm^3) at 300 K",
	"Tc  43  Technetium       (98)       135    Tc2+     65     11.5 (g/cm^3) at 300 K",
	"Ru  44  Ruthenium       101.07      133    Ru3+     68     12.37 (g/cm^3) at 300 K",
	"Rh  45  Rhodium         102.91      135    Rh3+     67     12.41 (g/cm^3) at 300 K",
	"Pd  46  Palladium       106.42      138    Pd2+     64     12.0 (g/cm^3) at 300 K",
	"Ag  47  Silver          107.87      145    Ag+     115     10.50 (g/cm^3) at 300 K",
	"Cd  48  Cadmium         112.41      149    Cd2+     95     8.65 (g/cm^3) at 300 K",
	"In  49  Indium          114.82      163    In3+     80     7.31 (g/cm^3) at 300 K",
	"Sn  50  Tin             118.71      141    Sn2+     95     7.31 (g/cm^3) at 300 K",
	"Sb  51  Antimony        121.76      145    Sb3+     76     6.69 (g/cm^3) at 300 K",
	"Te  52  Tellurium       127.60      143    Te2-    107     6.24 (g/cm^3) at 300 K",
	"I   53  Iodine          126.90      133    I-      220     4.93 (g/cm^3) at 300 K",
	"Xe  54  Xenon           131.29      130    -         0     5.90 (g/l) at 273 K and 1 atm",
	"Cs  55  Cesium          132.91      265    Cs+     174     1.87 (g/cm^3) at 300 K",
	"Ba  56  Barium          137.33      217    Ba2+    142     3.59 (g/cm^3) at 300 K",
	"La  57  Lanthanum       138.91      187    La3+    116     6.15 (g/cm^3) at 300 K",
	"Ce  58  Cerium          140.12      183    Ce3+    114     6.77 (g/cm^3) at 300 K",
	"Pr  59  Praseodymium    140.91      182    Pr3+    113     6.77 (g/cm^3) at 300 K",
	"Nd  60  Neodymium       144.24      181    Nd3+    111     7.01 (g/cm^3) at 300 K",
	"Pm  61  Promethium      (145)       181    Pm3+    109     7.22 (g/cm^3) at 300 K",
	"Sm  62  Samarium        150.36      180    Sm3+    108     7.52 (g/cm^3) at 300 K",
	"Eu  63  Europium        151.97      199    Eu3+    107     5.24 (g/cm^3) at 300 K",
	"Gd  64  Gadolinium      157.25      179    Gd3+    105     7.90 (g/cm^3) at 300 K",
	"Tb  65  Terbium         158.93      176    Tb3+    118     8.23 (g/cm^3) at 300 K",
	"Dy  66  Dysprosium      162.50      175    Dy3+    103     8.55 (g/cm^3) at 300 K",
	"Ho  67  Holmium         164.93      174    -         0     8.80 (g/cm^3) at 300 K",
	"Er  68  Erbium          167.26      173    Er3+    100     9.07 (g/cm^3) at 300 K",
	"Tm  69  Thulium         168.93      173    Tm3+    109     9.32 (g/cm^3) at 300 K",
	"Yb  70  Ytterbium       173.04      194    Yb3+     99     6.97 (g/cm^3) at 300 K",
	"Lu  71  Lutetium        174.97      172    Lu3+     98     9.84 (g/cm^3) at 300 K",
	"Hf  72  Hafnium         178.49      156    Hf4+     83     13.31 (g/cm^3) at 300 K",
	"Ta  73  Tantalum        180.95      143    Ta5+     64     16.65 (g/cm^3) at 300 K",
	"W   74  Tungsten        183.85      137    W6+      60     19.3 (g/cm^3) at 300 K",
	"Re  75  Rhenium         186.21      137    Re-     250     21.0 (g/cm^3) at 300 K",
	"Os  76  Osmium          190.2       134    Os4+     63     22.6 (g/cm^3) at 300 K",
	"Ir  77  Irdium          192.22      136    Ir4+     63     22.6 (g/cm^3) at 300 K",
	"Pt  78  Platinum        195.08      139    Pt4+     63     21.45 (g/cm^3) at 300 K",
	"Au  79  Gold            196.97      144    Au3+     85     19.3 (g/cm^3) at 300 K",
	"Hg  80  Mercury         200.59      150    Hg2+    102     13.55 (g/cm^3) at 300 K",
	"Tl  81  Thallium        204.38      170    Tl+     159     11.85 (g/cm^3) at 300 K",
	"Pb  82  Lead            207.2       175    Pb2+    119     11.35 (g/cm^3) at 300 K",
	"Bi  83  Bismuth         208.98      155    Bi3+    103     9.75 (g/cm^3) at 300 K",
	"Po  84  Polonium        (209)       118    Po4+      0     9.3 (g/cm^3) at 300 K",
	"At  85  Astatine        (210)         0    -         0     - (g/cm^3) at 300 K",
	"Rn  86  Radon           (222)       145    -         0     9.73 (g/l) at 273 K and 1 atm",
	"Fr  87  Francium        (223)       270    -         0     - (g/cm^3) at 300 K",
	"Ra  88  Radium          226.03      220    Ra2+    162     5.0 (g/cm^3) at 300 K",
	"Ac  89  Actinium        (227)       188    Ac3+      0     10.07 (g/cm^3) at 300 K",
	"Th  90  Thorium         232.04      180    Th4+    105     11.72 (g/cm^3) at 300 K",
	"Pa  91  Protactinium    231.04      161    -         0     15.4 (g/cm^3) at 300 K",
	"U   92  Uranium         238.03      139    U6+      81     18.95 (g/cm^3) at 300 K",
	"Np  93  Neptunium       237.05      155    Np5+      0     20.2 (g/cm^3) at 300 K",
	"Pu  94  Plutonium       (244)       151    -         0     19.84 (g/cm^3) at 300 K",
	"Am  95  Americium       (243)       131    -         0     13.7 (g/cm^3) at 300 K",
	"Cm  96  Curium          (247)         0    -         0     13.5 (g/cm^3) at 300 K",
	"Bk  97  Berkelium       (247)         0    -         0     14 (g/cm^3) at 300 K",
	"Cf  98  Californium     (251)         0    -         0     - (g/cm^3) at 300 K",
	"Es  99  Einsteinium     (252)         0    -         0     - (g/cm^3) at 300 K",
	"Fm  100  Fermium        (257)         0    -         0     - (g/cm^3) at 300 K",
	"Md  101  Mendelevium    (258)         0    -         0     - (g/cm^3) at 300 K",
	"No  102  Nobelium       (259)         0    -         0     - (g/cm^3) at 300 K",
	"Lr  103  Lawrencium     (260)         0    -         0     - (g/cm^3) at 300 K",
	"Rf  104  Rutherfordium  (261)         0    -         0     - (g/cm^3) at 300 K",
	"Ha  105  Hahnium        (262)         0    -         0     - (g/cm^3) at 300 K",
	"Sg  106  Seaborgium     (266)         0    -         0     - (g/cm^3) at 300 K",
	"Ns  107  Nielsbohrium   (262)         0    -         0     - (g/cm^3) at 300 K",
	"Hs  108  Hassium        (269)         0    -         0     - (g/cm^3) at 300 K",
	"Mt  109  Meitnerium     (268)         0    -         0     - (g/cm^3) at 300 K"
    };
    
    /**
     * Parallel to ELEMENT_COLORS: the symbol at index i gets the color at index i, for example "O"
     * at index 4 gets Color.red. Both arrays must keep the same length and order.
     */
    private static final String COLORED_ELEMENTS[] = {
	"H", "B", "C", "N", "O", "F", "Si", "P", "S", "Cl", "Br", "I"
    };
    private static final Color BROWN = new Color(153, 102, 51);
    private static final Color LIGHT_GREEN = new Color(153, 255, 102);
    private static final Color PURPLE = new Color(204, 102, 255);
    private static final Color DARK_GRAY = new Color(51, 51, 51);
    
    private static final Color ELEMENT_COLORS[] = {
	Color.white, Color.yellow, Color.darkGray, Color.blue, Color.red,
	LIGHT_GREEN, Color.cyan, Color.blue, Color.yellow, Color.green,
	BROWN, PURPLE
    };
    
    /**
     * Keyed by Integer position (row index + 1), not by the number parsed from the row, so
     * reordering the rows changes what getElement(int) returns.
     */
    private static Hashtable sElementNumHash = new Hashtable(ALL_ELEMENTS.length);
    /**
     * Holds both plain symbols and ion symbols as keys; lookups are case-sensitive.
     */
    private static Hashtable sElementSymbolHash = new Hashtable(ALL_ELEMENTS.length);
    private static Hashtable sColorHash =  new Hashtable(COLORED_ELEMENTS.length);
    
    static {
	// Initialize the color hash
	for (int i = 0; i < COLORED_ELEMENTS.length; i++) {
	    // Must finish before the element loop below, since the constructor looks up its color
	    // here; filled afterwards, every element would stay light gray.
	    sColorHash.put(COLORED_ELEMENTS[i], ELEMENT_COLORS[i]);
	}
	
	// Initialize the hashtable with all elements
	for (int i = 0; i < ALL_ELEMENTS.length; i++) {
	    Element e = new Element(ALL_ELEMENTS[i]);
	    // A row at index 0 becomes element 1, so numbering comes from array order alone.
	    sElementNumHash.put(new Integer(i + 1), e);
	    sElementSymbolHash.put(e.getSymbol(), e);
	    if (e.hasIon()) {
		// Skipped for elements without an ion, whose ion symbol equals the plain symbol and is
		// already stored. With it, "Fe3+" and "Fe" both resolve to the same Fe object.
		sElementSymbolHash.put(e.getIonSymbol(), e);
	    }
	}
    }
    
    /**
     * Consumes the row from the left, one token per step: find the first space, take the text
     * before it, then drop it and trim so runs of padding spaces are skipped. A row with fewer
     * tokens makes indexOf return -1 and substring throw, and since this runs during class
     * initialization the whole class then fails to load.
     */
    private Element(String elementinfo) {
	String remaining = elementinfo;
	
	int space = remaining.indexOf(' ');
	mSymbol = remaining.substring(0, space);
	remaining = remaining.substring(space).trim();
	
	space = remaining.indexOf(' ');
	String number = remaining.substring(0, space);
	try {
	    mNumber = (Integer.parseInt(number));
	} catch (Exception e) {
	    DebugUtils.println("Error parsing number " + number);
	}
	remaining = remaining.substring(space).trim();
	
	space = remaining.indexOf(' ');
	mName = remaining.substring(0, space);
	remaining = remaining.substring(space).trim();
	
	space = remaining.indexOf(' ');
	String weight = remaining.substring(0, space);
	remaining = remaining.substring(space).trim();
	// Strips the first and last characters, so "(98)" becomes "98" and parses to 98.0 with the
	// approximate flag set. Only the leading "(" is checked.
	if (weight.startsWith("(")) {
	    weight = weight.substring(1, weight.length() - 1);
	    mWeightApproximate = true;
	}
	try {
	    mWeight = (Float.parseFloat(weight));
	} catch (Exception e) {
	    DebugUtils.println("Error parsing weight " + weight);
	}
	
	space = remaining.indexOf(' ');
	String radius = remaining.substring(0, space);
	remaining = remaining.substring(space).trim();
	try {
	    mRadius = (Integer.parseInt(radius));
	} catch (Exception e) {
	    DebugUtils.println("Error parsing radius " + radius);
	}
	// This runs after the try, so a radius that failed to parse (left at 0) is also treated as
	// unknown; At, with radius 0, is one such row.
	if (mRadius == 0) {
	    mRadiusUnknown = true;
	}
	
	space = remaining.indexOf(' ');
	mIonSymbol = remaining.substring(0, space);
	// Replacing "-" with the plain symbol keeps getIonSymbol and the symbol index free of a "-"
	// key.
	if (mIonSymbol.equals("-")) {
	    mIonSymbol = mSymbol;
	    mHasIon = false;
	}
	remaining = remaining.substring(space).trim();
	
	space = remaining.indexOf(' ');
	String ionicradius = remaining.substring(0, space);
	remaining = remaining.substring(space).trim();
	try {
	    mIonicRadius = (Integer.parseInt(ionicradius));
	} catch (Exception e) {
	    DebugUtils.println("Error parsing ionic radius " + radius);
	}
	if (mIonicRadius == 0) {
	    mIonicRadiusUnknown = true;
	}
	// Everything after the ionic radius stays verbatim, e.g. "0.0899 (g/l) at 273 K and 1 atm" for
	// H.
	mDensity = remaining;

	// Reads the color map that the static block filled first; symbols not found in it keep the
	// light gray default.
	Color color = (Color) sColorHash.get(mSymbol);
	if (color != null) {
	    mColor = color;
	}
    }
    
    /**
     * Returns null for any position with no row, such as 0, negatives, or values past the table's
     * length.
     */
    public static Element getElement(int elementNumber) {
	return (Element) sElementNumHash.get(new Integer(elementNumber));
    }

    /**
     * Accepts either a plain symbol ("Na") or an ion symbol ("Na+"), both giving the same Element;
     * an unknown string returns null, and a null argument makes Hashtable throw
     * NullPointerException.
     */
    public static Element getElement(String elementSymbol) {
	return (Element) sElementSymbolHash.get(elementSymbol);
    }

    public String getSymbol() {
	return mSymbol;
    }
    
    /**
     * Parsed from the row's own number column, independent of the position used as the lookup key.
     */
    public int getNumber() {
	return mNumber;
    }
    
    public String getName() {
	return mName;
    }
    
    /**
     * The weight with any parentheses removed; check isWeightApproximate to tell "(98)" from "98".
     */
    public float getWeight() {
	return mWeight;
    }
    
    /**
     * 0 when the row gave no radius; isRadiusUnknown reports the same case.
     */
    public int getRadius() {
	return mRadius;
    }
    
    public String getDensity() {
	return mDensity;
    }
    
    public Color getColor() {
	return mColor;
    }
    
    /**
     * True only for rows whose weight column starts with "(".
     */
    public boolean isWeightApproximate() {
	return mWeightApproximate;
    }
    
    public boolean isRadiusUnknown() {
	return mRadiusUnknown;
    }
    
    /**
     * False exactly when the row's ion column was "-".
     */
    public boolean hasIon() {
	return mHasIon;
    }
    
    public boolean isIonicRadiusUnknown() {
	return mIonicRadiusUnknown;
    }
    
    /**
     * Both branches give the plain symbol for an element without an ion, because the constructor
     * already copied it into mIonSymbol.
     */
    public String getIonSymbol() {
	if (mHasIon) {
	    return mIonSymbol;
	}
	return mSymbol;
    }
    
    /**
     * Ions are not given colors of their own; this is always the atom's color.
     */
    public Color getIonColor() {
	return mColor;
    }
    
    /**
     * Falls back to the atomic radius for elements without an ion, so He returns 32 rather than
     * its stored 0. An element with an ion but an unknown ionic radius, such as Po, still returns
     * 0.
     */
    public int getIonicRadius() {
	if (mHasIon) {
	    return mIonicRadius;
	}
	return mRadius;
    }
}
