/*
 * Subclass of BaseApi that adds no members of its own.
 */
package app.api;

public class DefaultApiService extends BaseApi{



}
