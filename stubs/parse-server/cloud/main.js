// Cloud code of the HeartRate stub server: the app's server logic, written from the app's callers.
