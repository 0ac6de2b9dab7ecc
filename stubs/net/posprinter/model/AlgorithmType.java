// Stand-in for the Partnertech/Xprinter POS SDK's model.AlgorithmType (vendor SDK, not available).
package net.posprinter.model;

public enum AlgorithmType {
    Diffusion
}
