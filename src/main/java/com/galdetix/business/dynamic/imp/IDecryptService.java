package com.galdetix.business.dynamic.imp;

/**
 * Decrypts the remote config answer; an empty result leaves the answer as it came.
 */
public interface IDecryptService {
    String decrypt(String response);
}
