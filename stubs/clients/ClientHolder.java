// Stand-in for the Firebase Messaging client that the merged x_2 holds, under the name that the code uses.
package clients;

public class ClientHolder {
}
