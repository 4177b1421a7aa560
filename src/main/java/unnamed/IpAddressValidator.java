package unnamed;

/**
 * An IPv4 address with its netmask, both in dotted form. The constructor refuses, with an
 * IllegalArgumentException, a malformed address or mask, a mask whose one bits are not contiguous
 * from the top or that has none, and the unspecified address 0.0.0.0 (no network).
 */
public class IpAddressValidator {
    public final int address;
    public final int netmask;

    public IpAddressValidator(String address, String mask) {
        this.address = parse(address);
        this.netmask = parse(mask);
        if (this.address == 0) {
            throw new IllegalArgumentException("No address: " + address);
        }
        // A contiguous mask is all ones followed by all zeros: its inverse plus one is a power of
        // two (0 for the full mask 255.255.255.255).
        int inverse = ~this.netmask;
        if (this.netmask == 0 || (inverse & (inverse + 1)) != 0) {
            throw new IllegalArgumentException("Not a valid netmask: " + mask);
        }
    }

    /**
     * "a.b.c.d" as an int with a in the top byte.
     */
    public static int parse(String dotted) {
        if (dotted == null) {
            throw new IllegalArgumentException("No address");
        }
        String[] parts = dotted.trim().split("\\.", -1);
        if (parts.length != 4) {
            throw new IllegalArgumentException("Not an IPv4 address: " + dotted);
        }
        int value = 0;
        for (String part : parts) {
            int octet;
            try {
                octet = Integer.parseInt(part);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Not an IPv4 address: " + dotted);
            }
            if (part.length() == 0 || part.length() > 3 || octet < 0 || octet > 255) {
                throw new IllegalArgumentException("Not an IPv4 address: " + dotted);
            }
            value = (value << 8) | octet;
        }
        return value;
    }
}
