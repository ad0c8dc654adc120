/*
 * Interface with no methods, implemented by VendorDaoImpl.
 */
package app.data.dao;

public interface VendorDao {
}
