// Control code of the activity Main: an Easy activity, so its layout comes from app.easy.
