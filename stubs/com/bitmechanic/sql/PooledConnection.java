/*
 * Stand-in for the bitmechanic connection pool (com.bitmechanic.sql), which no registry serves.
 * A connection checked out of a ConnectionPool: the driver's own connection behind a proxy, so
 * that statements are the driver's; close() hands the connection back to its pool.
 */
package com.bitmechanic.sql;

import java.sql.Connection;

public interface PooledConnection extends Connection {
  Connection getNativeConnection();
}
