/*
 * String counterpart of the binary scripting pipeline. EVAL takes a script with keys and arguments
 * either as a count plus varargs or as two lists, and EVALSHA runs a script by its SHA1. Results
 * come back as Jedis Response objects.
 */
package net.soltaro.messaging.lib.redis.jedis;

import redis.clients.jedis.Response;

import java.util.List;

public interface ScriptingCommandsPipeline {
    Response<Object> eval(String script, int keyCount, String... params);

    Response<Object> eval(String script, List<String> keys, List<String> args);

    Response<Object> eval(String script);

    Response<Object> evalsha(String sha1);

    Response<Object> evalsha(String sha1, List<String> keys, List<String> args);

    Response<Object> evalsha(String sha1, int keyCount, String... params);
}
