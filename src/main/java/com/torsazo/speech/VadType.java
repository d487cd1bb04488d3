package com.torsazo.speech;

/**
 * Local voice activity detector: energy based, or the DNN model.
 */
public enum VadType {
    SnrVad,
    DNNBasedVad
}
