package sdk.main

import sdk.base.HttpService

/** The SDK's upload hook for the monitor library. */
class MonitorHttpService : HttpService
