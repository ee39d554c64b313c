package app.wallet.model

/** Price chart ranges, shortest first; HomeViewModel.loadPriceHistory maps each to a day count. */
enum class TimeRange { HOUR, DAY, WEEK, MONTH, YEAR, ALL }
