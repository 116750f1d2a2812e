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
* Implements convenience methods to create keys for unique ID's in the database
*/
public class ID {

    protected static SecureRandom sSecureRandom = null;
    // Used for creating serial identifiers
    public static final int UNINITIALIZED = -1;
    protected static int sSerialNum = UNINITIALIZED;

    public static String createID() {
        return createSerialID();
    }

    public static synchronized String createSerialID() {
        String key;
        // The last issued serial number is kept in the file 'serial' in the working directory
        File serial = new File(System.getProperty("user.dir"), "serial");
        if (sSerialNum == UNINITIALIZED && serial.exists()) {
            try {
                Debug.println("Open existing serial file.");
                BufferedReader br = new BufferedReader(new FileReader(serial));
                if (sSerialNum == UNINITIALIZED) {
                    String input = br.readLine();
                    sSerialNum = Integer.parseInt(input, 10);
                }
                sSerialNum++;
                br.close();
                Debug.println("Initialised serial number generator from file 'serial', numbers starting at: " + sSerialNum);
            } catch (IOException e) {
                Debug.println("Failed to open existing serial file.");
                sSerialNum = 1;
                Debug.println("Initialized serial number generator starting with 1.");
            } catch (NumberFormatException e) {
                Debug.println("Serial file is corrupt.  Will rewrite.");
                sSerialNum = 1;
                Debug.println("Initialized serial number generator starting with 1.");
            }
        }
        try {
            if (!serial.exists() && !serial.exists()) {
                serial.createNewFile();
            }
            BufferedWriter bw = new BufferedWriter(new FileWriter(serial));
            bw.write(Integer.toString(sSerialNum));
            bw.newLine();
            bw.close();
        } catch (IOException e) {
            Debug.println("Failed to write serial ID to persistent file!");
        }
        key = Integer.toString(sSerialNum++);
        return key;
    }

    public static String createRandomID(String type) {
        return createRandomID();
    }

    private static int mAntiCollisionIncrement = 0;
    public static String createRandomID() {
        int antiCollision = ++mAntiCollisionIncrement;

        if (mAntiCollisionIncrement > 98) {
            mAntiCollisionIncrement = 0;
        }
        return System.currentTimeMillis() + "-" + antiCollision;
    }

    public static String createExpensiveLongRandomID() {
        String key;
        if (sSecureRandom == null) {
            try {
                sSecureRandom = SecureRandom.getInstance("SHA1PRNG");
            } catch (NoSuchAlgorithmException ex) {
                Debug.println("ID: cannot get security algorithm for SHA1PRNG; seems like we're not running JDK > 1.2; this is a bad thing");
                sSecureRandom = new SecureRandom();
            }
            Debug.println("ID: Initialised random number generator.");
        }
        byte[] keybytes = new byte[20];
        sSecureRandom.nextBytes(keybytes);
        // Encode the bytes as a string
        key = "";
        for (int i = 0; i < keybytes.length; i++) {
            key += Integer.toHexString(keybytes[i] & 0x00FF);
        }
        return key;
    }
}
