package com.lorsalix.ctl.nodestore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * A utility class to create unique item ids.
 * Items include those in the nodestore and DocumentSpace.
 */
public class ID {
    
    /**
     * Created lazily by the first createExpensiveLongRandomID call.
     */
    protected static SecureRandom sSecureRandom = null;

    public static final int UNINITIALIZED = -1;
    
    protected static int sSerialNum = UNINITIALIZED;
    
    /**
     * The datastore should only call one method here, even if it changes to a
     * new ID generation scheme.
     */
    public static String createID() {
	return createSerialID();
    }
    
    /**
     * Create a sequential serial number as an ID.  
     * @return A sequentially increasing id reflecting the number of ids
     *         this method has been asked to provide.
     */
    public static synchronized String createSerialID() {
	// Resolved against the working directory, so processes started in different directories keep
	// separate sequences.
	File serial = new File(System.getProperty("user.dir"), "serial");
	
	// The file is read only while the counter is uninitialised. After that the in-memory counter
	// is the source and the file is only written.
	if (sSerialNum==UNINITIALIZED && serial.exists()) {
	    
	    try{
		Debug.println("Open existing serial file.");
		BufferedReader br = new BufferedReader(new FileReader(serial));
		
		if (sSerialNum==UNINITIALIZED) {
		    String input = br.readLine();
		    // An empty file makes readLine return null, and parseInt(null) throws
		    // NumberFormatException, so numbering restarts at 1.
		    sSerialNum = Integer.parseInt(input, 10);
		}
		// The file holds the last id handed out, so numbering resumes one past it. A file holding
		// 41 makes the next id 42.
		sSerialNum++;
		br.close();
		Debug.println("Initialised serial number generator from file 'serial'," + 
				   " numbers starting at: "+ sSerialNum);
		
		
	    }catch(IOException ioe){
		Debug.println("Failed to open existing serial file.");
		// After any read failure numbering starts again at 1, and the file is overwritten with
		// that value below.
		sSerialNum = 1;
		Debug.println("Initialized serial number generator starting with 1.");

	    }catch(NumberFormatException nfe){
		Debug.println("Serial file is corrupt.  Will rewrite.");
		sSerialNum = 1;
		Debug.println("Initialized serial number generator starting with 1.");
	    } 
	    
	}

	// no serial file yet: start numbering at 1
	if (sSerialNum==UNINITIALIZED) {
	    sSerialNum = 1;
	}
	
	try{
	
	    //write the serial number to disk to "persist" it.
	    // use java.io.File to deal with exists etc.
	    if ( !serial.exists() ) {
		if (!serial.exists()) {
		    serial.createNewFile();
		}
	    }
	    // FileWriter truncates, so the file is rewritten on every call. It holds the id about to
	    // be returned.
	    BufferedWriter bw = new BufferedWriter(new FileWriter(serial));
	    bw.write(Integer.toString(sSerialNum));
	    bw.newLine();
	    bw.close();
	}catch(IOException ioe){
	    // A write failure is only logged and the id is still returned, so the file can lag behind
	    // the counter.
	    Debug.println("Failed to write serial ID to persistent file!");
	}
	
	// Returns the value just persisted and leaves the counter at the next one.
	return Integer.toString(sSerialNum++);
    }
    
    /**
     * Create a random id.
     */
    public static String createRandomID(String secretToken) {
	// secretToken is ignored.
	return createRandomID();
    }

    private static int sAntiCollisionIncrement = 0;

    /**
     * Create a random id.
     *
     * This quicker method does not use the secretToken,
     * and may not be secure.
     */
    public static String createRandomID() {
	
	// The suffix cycles 1 to 99. After 99 the counter resets to 0 and the next suffix is 1. More
	// than 99 calls in the same millisecond repeat an id.
	int antiCollision = ++sAntiCollisionIncrement;
	if (sAntiCollisionIncrement > 98) { // wraps after 99
	    sAntiCollisionIncrement = 0;
	}

	return System.currentTimeMillis() + "-" + antiCollision;
    }

    /**
     * The more expensive key-generation method, which uses the
     * secure random number generator.
     */
    public static String createExpensiveLongRandomID() {
	if (sSecureRandom == null) {
	    try {
		sSecureRandom = SecureRandom.getInstance("SHA1PRNG");
	    } catch (NoSuchAlgorithmException ex) {
		Debug.println("ID: cannot get security algorithm for SHA1PRNG; seems like we're not running JDK > 1.2; this is a bad thing");
		// Falls back to the platform's default SecureRandom algorithm.
		sSecureRandom = new SecureRandom();
	    } 
	    Debug.println("ID: Initialised random number generator.");
	}

	byte[] keybytes = new byte[20];
	sSecureRandom.nextBytes(keybytes);

	String key = "";
	for (int i=0; i<keybytes.length; i++) {
	    // toHexString does not pad, so bytes below 0x10 give one digit (0x0a gives "a"). Keys are
	    // therefore 20 to 40 characters long.
	    key += Integer.toHexString(((int)keybytes[i])&0xFF);
	}

	return key;
    }
}
