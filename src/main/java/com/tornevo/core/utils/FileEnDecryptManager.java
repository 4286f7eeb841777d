package com.tornevo.core.utils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

/**
 * Encrypts a downloaded file in place and decrypts it back, with AES/CTR under the app's fixed key.
 * CTR keeps the length, so the file is rewritten block by block where it lies.
 */
public class FileEnDecryptManager {

    private static final byte[] KEY = "tornevo-file-key".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = new byte[16];
    private static final int BUFFER_SIZE = 64 * 1024;

    private static FileEnDecryptManager instance;

    private FileEnDecryptManager() {
    }

    public static synchronized FileEnDecryptManager getInstance() {
        if (instance == null) instance = new FileEnDecryptManager();
        return instance;
    }

    /** Encrypts the plain file at path; false when it could not be read or written. */
    public boolean doEncrypt(String path) {
        return transform(path, Cipher.ENCRYPT_MODE);
    }

    /** Decrypts the file at path that doEncrypt encrypted; false when it could not be read or written. */
    public boolean doDecrypt(String path) {
        return transform(path, Cipher.DECRYPT_MODE);
    }

    private boolean transform(String path, int mode) {
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            byte[] buffer = new byte[BUFFER_SIZE];
            long position = 0;
            int read;
            while ((read = file.read(buffer)) > 0) {
                byte[] out = cipher.update(buffer, 0, read);
                file.seek(position);
                file.write(out);
                position += read;
            }
            return true;
        } catch (IOException | GeneralSecurityException e) {
            Timber.e(e, "File transform failed: %s", path);
            return false;
        }
    }
}
