// Stand-in for Facebook's Graph response: the answer to one request.
package com.facebook;

public class GraphResponse {
}
