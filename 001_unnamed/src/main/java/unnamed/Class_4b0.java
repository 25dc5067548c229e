package unnamed;

// the type of AdRequest.getExtra(), which always returns null
interface Class_4b0 {
}
