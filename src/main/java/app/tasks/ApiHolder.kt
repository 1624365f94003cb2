package app.tasks

import webview.InstanceManagerApi

// Holds the API the instance manager tells about released instances.
class ApiHolder(val api: InstanceManagerApi)
