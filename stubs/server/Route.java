/*
 * The backend stand-in (stubs/server): one handler of the routing table in Server.
 */
package server;

/** A handler for one path prefix; what it returns is written as JSON (a byte[] goes out as it is). */
public interface Route {
	Object handle(Req req) throws Exception;
}
