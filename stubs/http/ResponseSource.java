// Stand-in for the OkHttp-style response source that z_2 kind 26 is built from, under the name that the code uses.
package http;

public class ResponseSource {
}
