package app.settings;

// Holds the running engine-mode service's handle
public class PayloadDecoder {
    public static VpnHolder holder;

    public interface VpnHolder {
    }
}
