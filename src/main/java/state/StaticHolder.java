/*
 * Shares one Frame through a public static field that any code can read or replace.
 */
package state;

import checksum.Frame;

public class StaticHolder {
    public static Frame handle;
}
