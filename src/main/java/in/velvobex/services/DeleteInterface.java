/*
 * Declares one callback with no arguments and no result, for implementers to supply.
 */
package in.velvobex.services;

public interface DeleteInterface {
    void deleteInterface();
}
