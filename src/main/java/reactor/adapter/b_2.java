/*
 * Empty package-private interface; inside a_2 the nested class b_2 hides it.
 */
package reactor.adapter;

interface b_2 {
}
