/*
 * Turns a Serializable into bytes through an ObjectOutputStream and back through an
 * ObjectInputStream. Both directions rethrow checked failures as RuntimeException, so callers
 * handle no checked exceptions.
 */
package com.belriro.app.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization of objects to and from byte arrays (for the BLOB columns of the local databases).
 */
public final class SerializationUtils {

    private SerializationUtils() {
    }

    public static byte[] serialize(Serializable object) {
        // 512 is only the starting buffer size; the buffer grows as needed.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(512);
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the object stream's buffered data into bytes before toByteArray
            // reads them.
            out.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return bytes.toByteArray();
    }

    public static Object deserialize(byte[] data) {
        if (data == null) {
            throw new IllegalArgumentException("The byte[] must not be null");
        }
        try {
            // An empty or malformed array fails here with an IOException, which is rethrown as a
            // RuntimeException.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                // A class that cannot be found in this process ends in a ClassNotFoundException,
                // also wrapped.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
