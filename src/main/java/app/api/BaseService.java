package app.api;

/**
 * Base of the service-style API classes (SeriesService); everything comes from BaseApi.
 */
public class BaseService extends BaseApi {
}
