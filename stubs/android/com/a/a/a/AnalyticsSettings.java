// Stand-in for the crash reporter's analytics settings.
package com.a.a.a;

final class AnalyticsSettings {
}
