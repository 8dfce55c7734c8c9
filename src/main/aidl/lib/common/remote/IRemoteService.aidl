package lib.common.remote;

// What LocationService and its watchdog DameonService answer when bound: their class names.
interface IRemoteService {
    String getServiceName();
}
