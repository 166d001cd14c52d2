package com.brarolix.weplayer;

/**
 * A player of the library (PlayerFragment and its subclasses), as handed to the listeners of the
 * hosting screen.
 */
public interface WePlayer {

    /**
     * Type of errors
     */
    public enum ErrorType {
        RendererInitializationError,
        AudioTrackInitializationError,
        AudioTrackWriteError,
        AudioTrackUnderrun,
        DecoderInitializationError,
        CryptoError,
        LoadError,
        DrmSessionManagerError,
        DrmMalformedURLException,
        DrmException,
        DrmJSONException,
        DrmError4301,
        DrmError4302,
        DrmUnknownError,
        UnknownError
    }
}
