/*
 * Declares no methods; all operations live on the concrete implementation class.
 */
package app.data.dao;

public interface PrepaidDataDao {
}
